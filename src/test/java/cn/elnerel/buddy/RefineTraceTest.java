/*
 * Sends traces to the "cnnint.cn/platforminfo" channel's refineTrace as a JSON string and reads
 * back the seconds of the fixes it kept. Each fix is placed a number of metres north of (31, 121),
 * at 0.000009 degrees of latitude per metre. The cases cover jitter, accuracy, speed, the previous
 * fix's location type, distance from the last dropped fix, and keeping at least one point every
 * ten seconds.
 */
package cn.elnerel.buddy;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** refineTrace's rules, each trace starting at (31, 121) at time 0 and moving north. */
@RunWith(RobolectricTestRunner.class)
public class RefineTraceTest {
    private final AppRun run = new AppRun();

    /** A fix metres north of the start, seconds after it. */
    private static JSONObject fix(double metresNorth, int seconds, int type, int accuracy) {
        JSONObject fix = new JSONObject();
        // The value -1 is a sentinel that sets both latitude and longitude to 0, the fix that
        // refineTrace must ignore.
        fix.put("latitude", metresNorth == -1 ? 0 : 31 + metresNorth * 0.000009);
        fix.put("longitude", metresNorth == -1 ? 0 : 121);
        // recordTime is in milliseconds, and kept() divides it back to whole seconds.
        fix.put("recordTime", seconds * 1000L);
        fix.put("locationType", type);
        fix.put("accuracy", accuracy);
        return fix;
    }

    /** The seconds of the kept fixes. */
    private List<Long> kept(JSONObject... fixes) {
        JSONArray trace = new JSONArray();
        trace.addAll(List.of(fixes));
        List<Long> seconds = new ArrayList<>();
        // The reply value is a list of fix maps whose recordTime comes back as a Long.
        for (Object kept : (List<?>) run.call("cnnint.cn/platforminfo", "refineTrace", "trace", trace.toJSONString()).value) {
            seconds.add((Long) ((Map<?, ?>) kept).get("recordTime") / 1000);
        }
        return seconds;
    }

    @Test
    public void jitterIsDroppedButAPointIsKeptEveryTenSecondsAndZeroIsIgnored() {
        // The 1 m move at 5 s is dropped as jitter, and the (0, 0) fix at 8 s is ignored. At 11 s
        // another 1 m fix is kept because more than ten seconds have passed since the kept fix at
        // 0 s.
        assertEquals(List.of(0L, 11L), kept(fix(0, 0, 1, 10), fix(1, 5, 1, 10), fix(-1, 8, 1, 10), fix(1, 11, 1, 10)));
    }

    @Test
    public void anInaccurateFixCountsAsJitter() {
        // An accuracy of 1500 turns even a 100 m move into jitter. A first fix with that accuracy
        // is dropped, so the accurate fix at 5 s is the first one kept.
        assertEquals(List.of(0L), kept(fix(0, 0, 1, 10), fix(100, 5, 1, 1500)));
        assertEquals(List.of(5L), kept(fix(0, 0, 1, 1500), fix(1, 5, 1, 10)));
    }

    @Test
    public void aMoveAtWalkingSpeedIsKept() {
        // 50 m in 5 s is 10 m/s, which is kept.
        assertEquals(List.of(0L, 5L), kept(fix(0, 0, 1, 10), fix(50, 5, 1, 10)));
    }

    @Test
    public void aFastJumpIsKeptOnlyAfterAPointThatWasNotGps() {
        // 500 m in 5 s (100 m/s) is dropped after a type 1 fix and after a type 2 fix. After a
        // type 5 fix it is kept, whether the new fix is type 1 or type 6.
        assertEquals(List.of(0L), kept(fix(0, 0, 1, 10), fix(500, 5, 1, 10)));
        assertEquals(List.of(0L, 5L), kept(fix(0, 0, 5, 10), fix(500, 5, 1, 10)));
        assertEquals(List.of(0L, 5L), kept(fix(0, 0, 5, 10), fix(500, 5, 6, 10)));
        assertEquals(List.of(0L), kept(fix(0, 0, 2, 10), fix(500, 5, 6, 10)));
    }

    @Test
    public void aFixFastFromTheLastRawFixIsKeptWhenNear() {
        // The 1000 m fix at 1 s is dropped. The fix at 10 s is 900 m from it in 9 s, yet it is
        // kept because it lies only 100 m from the last kept fix at 0 s.
        assertEquals(List.of(0L, 10L), kept(fix(0, 0, 1, 10), fix(1000, 1, 1, 10), fix(100, 10, 1, 10)));
    }

    @Test
    public void nearTheLastDroppedFixOnlyGpsAndNetworkTypesAreKept() {
        // The fix at 4 s lies 2.5 m from the dropped fix at 2 s. It is kept when its type is 1 and
        // dropped when its type is 6.
        assertEquals(List.of(0L, 4L), kept(fix(0, 0, 1, 10), fix(1, 2, 1, 10), fix(3.5, 4, 1, 10)));
        assertEquals(List.of(0L), kept(fix(0, 0, 1, 10), fix(1, 2, 1, 10), fix(3.5, 4, 6, 10)));
    }
}
