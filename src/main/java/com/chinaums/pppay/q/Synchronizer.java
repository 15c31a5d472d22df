/*
 * Listeners created by subscribe move the shared current value along from→to links and re-announce
 * each move on the public broadcaster. current must be set through initialize or setCurrent before
 * any subscribed broadcaster fires, because the listener reads it.
 */
package com.chinaums.pppay.q;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Holds a current SeqNo. When a subscribed broadcaster fires while the
 * current value equals a link's "from", the current value moves to the
 * link's "to" and an update is dispatched on this instance's broadcaster.
 */
public final class Synchronizer {
    private final class Link {
        public SeqNo from;
        public SeqNo to;

        public Link(SeqNo from, SeqNo to) {
            this.from = from;
            this.to = to;
        }
    }

    public Broadcaster broadcaster = new Broadcaster();

    private SeqNo current = null;
    private boolean initialized = false;
    private ArrayList<SeqNo> watchers = new ArrayList<SeqNo>();
    private ArrayList<Link> links = new ArrayList<Link>();

    /**
     * Matches by int value, so distinct SeqNo objects with equal values count as the same link.
     */
    private boolean hasLink(SeqNo from, SeqNo to) {
        ListIterator<Link> it = links.listIterator();
        while (it.hasNext()) {
            Link link = it.next();
            if (link.from.getValue() == from.getValue() && link.to.getValue() == to.getValue()) {
                return true;
            }
        }
        return false;
    }

    public final SeqNo getCurrent() {
        return current;
    }

    public final void initialize(SeqNo seqNo) {
        // Only the first call takes effect, while setCurrent can still overwrite current at any
        // time.
        if (!initialized) {
            current = seqNo;
            initialized = true;
        }
    }

    public final void subscribe(Broadcaster broadcaster, final SeqNo from, final SeqNo to) {
        // A repeated from/to pair registers no listener, even when it comes with a different
        // broadcaster.
        if (hasLink(from, to)) {
            return;
        }

        links.add(new Link(from, to));
        broadcaster.register(new Broadcaster.Listener() {
            @Override
            public final void onEvent(Object payload) {
                // Moves only when current equals from and differs from to; with current 2 and link
                // 2→3, current becomes 3 and a later event on that broadcaster does nothing. A
                // link whose from equals its to never moves.
                if (current.getValue() != to.getValue()
                        && current.getValue() == from.getValue()
                        && hasLink(from, to)) {
                    current = to;

                    SeqNo.Update update = new SeqNo.Update(from.getValue(), to.getValue(), payload);
                    Synchronizer.this.broadcaster.dispatch(update);
                }
            }
        });
    }

    public final void watch(SeqNo seqNo) {
        if (watchers.indexOf(seqNo) < 0) {
            watchers.add(seqNo);
        }
    }

    public final void setCurrent(SeqNo seqNo) {
        current = seqNo;
    }
}
