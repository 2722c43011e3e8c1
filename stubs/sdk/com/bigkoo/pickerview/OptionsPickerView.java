// Stand-in for the bigkoo Android-PickerView library: a one-level option picker shown as a list in an AlertDialog.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

public class OptionsPickerView<T> {
	private final Context context;
	private ArrayList<T> items = new ArrayList<T>();
	private int selected;
	private OnOptionsSelectListener listener;

	public OptionsPickerView(Context context) {
		this.context = context;
	}

	public void setPicker(ArrayList<T> items) {
		this.items = items;
	}

	/** A dialog list does not wrap around, so there is nothing to set. */
	public void setCyclic(boolean cyclic) {
	}

	public void setSelectOptions(int option1) {
		selected = option1;
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	/** Tapping a choice closes the dialog and hands its position to the listener. */
	public void show() {
		String[] labels = new String[items.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = String.valueOf(items.get(i));
		}
		new AlertDialog.Builder(context).setSingleChoiceItems(labels, selected, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selected = which;
				dialog.dismiss();
				if (listener != null) {
					listener.onOptionsSelect(which, 0, 0);
				}
			}
		}).show();
	}

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}
}
