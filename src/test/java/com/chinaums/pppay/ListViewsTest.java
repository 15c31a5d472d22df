/*
 * Builds list rows from PayTypeAdapter and TrustyDeviceAdapter, and builds an AdView, then reads
 * child views by resource id or position. Pay type rows show the card name with the last four
 * digits, and show or hide split lines by position in the list. The adapter tracks a selected
 * card. AdView trims its text, ignores empty text and passes delete clicks to a listener.
 */
package com.chinaums.pppay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chinaums.pppay.adapter.PayTypeAdapter;
import com.chinaums.pppay.adapter.TrustyDeviceAdapter;
import com.chinaums.pppay.advert.AdView;
import com.chinaums.pppay.model.DeviceInfo;
import com.chinaums.pppay.model.PayCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only number and name are set, which is all the pay type row displays.
     */
    private static PayCard card(String no, String name) {
        PayCard card = new PayCard();
        card.cardNo = no;
        card.cardName = name;
        return card;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void payTypesShowNameAndLastFourDigitsAndSelectOne() {
        PayCard first = card("6222021234", "工行");
        PayCard second = card("6228005678", "农行");
        PayTypeAdapter adapter = new PayTypeAdapter(app, List.of(first, second));
        // The first row shows the top and middle split lines and hides the last one. The bottom
        // row hides the top line and shows the last.
        View top = adapter.getView(0, null, null);
        // "6222021234" is shown as "工行(1234)".
        assertEquals("工行(1234)", text(top, R.id.type_name));
        assertEquals(View.VISIBLE, top.findViewById(R.id.first_split_line).getVisibility());
        assertEquals(View.VISIBLE, top.findViewById(R.id.split_line).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.last_split_line).getVisibility());
        View bottom = adapter.getView(1, null, null);
        assertEquals(View.GONE, bottom.findViewById(R.id.first_split_line).getVisibility());
        assertEquals(View.VISIBLE, bottom.findViewById(R.id.last_split_line).getVisibility());

        // Selecting index 1 makes the second card the selection. Re-binding its row through
        // convertView shows its checkbox ticked.
        adapter.select(1);
        assertSame(second, adapter.getSelected());
        assertTrue(((CheckBox) adapter.getView(1, bottom, null).findViewById(R.id.check_box)).isChecked());
        adapter.select(7);
        assertFalse(second.selected);
        assertSame(second, adapter.getSelected());
    }

    @Test
    public void trustedDevicesShowModelAndFirstUse() {
        DeviceInfo device = new DeviceInfo();
        device.deviceModel = "Pixel";
        device.firstTime = "2026-01-02";
        // A single device row is also the last row, so its last split line is visible. Its time is
        // prefixed with the device_item_default_time text.
        View row = new TrustyDeviceAdapter(app, List.of(device)).getView(0, null, null);
        assertEquals("Pixel", text(row, R.id.device_model));
        assertEquals(app.getString(R.string.device_item_default_time) + "2026-01-02", text(row, R.id.first_time));
        assertEquals(View.VISIBLE, row.findViewById(R.id.last_split_line).getVisibility());
    }

    @Test
    public void adTextIsCutAndEmptyTextIgnoredAndDeleteClicksHandedOn() {
        AdView ad = new AdView(app);
        // The ad text lies in the container's second child, and the container's third child is the
        // delete control.
        ViewGroup container = (ViewGroup) ad.getChildAt(0);
        TextView adText = (TextView) ((ViewGroup) container.getChildAt(1)).getChildAt(0);
        // A 40-character text is cut to its first 30 characters. A following empty string leaves
        // those 30 in place.
        ad.setAdTextString("0123456789012345678901234567890123456789");
        assertEquals("012345678901234567890123456789", adText.getText().toString());
        ad.setAdTextString("");
        assertEquals(30, adText.getText().length());

        // A one-element array lets the lambda record the click.
        boolean[] clicked = {false};
        ad.setOnDeleteImgClickListener(v -> clicked[0] = true);
        container.getChildAt(2).performClick();
        assertTrue(clicked[0]);
    }
}
