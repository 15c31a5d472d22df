/*
 * Supplies list rows for a list of PayCard entries. Each row shows the card name with the last
 * four characters of its number, plus a check box that mirrors the card's selected flag. getView
 * reuses a recycled row or builds one with createItemView, which caches the two widgets in a
 * holder tag; bindView then fills the row for its position. select leaves only the chosen card
 * flagged, records it for getSelected and asks the list to redraw. The adapter keeps a reference
 * to the caller's list, so flags changed by select are visible in that list.
 */
package com.chinaums.pppay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chinaums.pppay.R;
import com.chinaums.pppay.model.PayCard;

import java.util.List;

public class PayTypeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PayCard> items;

	/**
	 * Card last newly flagged through select; null until then.
	 */
	private PayCard selected;

	public PayTypeAdapter(Context context, List<PayCard> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	private void bindView(View view, int pos) {
		final PayCard item = (PayCard) getItem(pos);
		// The holder comes from the tag that createItemView sets, so every row view must be built
		// there.
		PayTypeViewHolder holder = (PayTypeViewHolder) view.getTag();
		holder.checkBox.setChecked(item.selected);

		String cardId = item.cardNo;
		int length = cardId.length();
		// Takes the last four characters, so cardNo needs at least four; for example cardName
		// "Debit" with cardNo "12345678" shows "Debit(5678)".
		String endId = cardId.substring(length - 4, length);
		String type = item.cardName + "(" + endId + ")";
		holder.typeName.setText(type);
		// A new or recycled row gets the split lines of the position it shows.
		boolean last = pos == items.size() - 1;
		view.findViewById(R.id.first_split_line).setVisibility(pos == 0 ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.split_line).setVisibility(last ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.last_split_line).setVisibility(last ? View.VISIBLE : View.GONE);
	}

	/**
	 * Inflated with a null parent, so layout params from the item's root are not applied. bindView
	 * sets the split lines from the position, for a new view and for a recycled one.
	 */
	private View createItemView() {
		View view = inflater.inflate(R.layout.pay_type_list_item, null);

		PayTypeViewHolder holder = new PayTypeViewHolder();
		holder.typeName = view.findViewById(R.id.type_name);
		holder.checkBox = view.findViewById(R.id.check_box);
		view.setTag(holder);
		return view;
	}

	// singleSelect
	public PayCard getSelected() {
		return selected;
	}

	public void select(int itemIndex) {
		int index = 0;
		// Walks the list with its own counter, flagging the item at itemIndex and clearing every
		// other one; an index outside the list clears all flags and leaves selected as it was.
		for (PayCard item : items) {
			if (index == itemIndex) {
				if (!item.selected) {
					item.selected = true;
					selected = item;
				}
			} else {
				item.selected = false;
			}

			index++;
		}

		// Without this, visible rows keep their old check box states.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of reaching the list.
		if (position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = createItemView();
		}

		bindView(view, pos);

		return view;
	}

	private class PayTypeViewHolder {
        TextView typeName;
        CheckBox checkBox;
    }
}
