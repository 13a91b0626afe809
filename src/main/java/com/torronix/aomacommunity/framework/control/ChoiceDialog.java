/*
 * Dialog that lists choices, each a text label with an optional icon, and closes as soon as one is
 * picked. The list field is shared with the inner adapter, so setChoices only swaps the reference
 * and asks the adapter to redraw. setOnItemClickListener wraps the caller's listener so the dialog
 * dismisses after the caller has handled the click. An optional title and its divider appear only
 * after setTextTitle.
 */
package com.torronix.aomacommunity.framework.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torronix.aomacommunity.R;

import java.util.ArrayList;

public class ChoiceDialog extends BaseDialog {

    private TextView textTitle;
    private View viewLine;
    private ListView listView;

    /**
     * Read by ChoiceAdapter on every redraw; null is treated as an empty list.
     */
    private ArrayList<Choice> list;
    private ChoiceAdapter adapter;

    private AdapterView.OnItemClickListener externalListener;
    private AdapterView.OnItemClickListener internalListener;

    public ChoiceDialog(Context context) {
        super(context);

        setContentView(R.layout.layout_choice_dialog);

        textTitle = findViewById(R.id.choice_dialog_text_title);
        viewLine = findViewById(R.id.choice_dialog_view_line);
        listView = findViewById(R.id.choice_dialog_list_view);

        list = new ArrayList<>();
        adapter = new ChoiceAdapter();
        listView.setAdapter(adapter);
    }

    public void setTextTitle(String title) {
        textTitle.setText(title);
        textTitle.setVisibility(View.VISIBLE);
        viewLine.setVisibility(View.VISIBLE);
    }

    /**
     * The list is used by reference, not copied; later changes show up only after another notify.
     * Passing null empties the dialog.
     */
    public void setChoices(ArrayList<Choice> list) {
        this.list = list;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        externalListener = listener;

        // The caller's listener runs before the dismiss and is called without a null check, so it
        // must be non-null.
        internalListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                externalListener.onItemClick(parent, view, position, id);
                ChoiceDialog.this.dismiss();
            }
        };

        listView.setOnItemClickListener(internalListener);
    }

    private class ChoiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With a null list the count is 0, so getView, which reads the list directly, is never
            // asked for a row.
            return (list == null ? 0 : list.size());
        }

        @Override
        public Object getItem(int position) {
            return (list == null ? null : list.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are recycled: a new view is inflated only when none is offered, and its holder
            // is cached in the tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_choice_dialog_item, null);

                holder = new ViewHolder();
                holder.icon = convertView.findViewById(R.id.choice_dialog_choice_icon);
                holder.text = convertView.findViewById(R.id.choice_dialog_choice_text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Choice choice = list.get(position);

            // An icon id of 0 means no icon, and the icon view is hidden so the text takes its
            // place.
            if (choice.getIcon() != 0) {
                holder.icon.setImageResource(choice.getIcon());
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            holder.text.setText(choice.getText());

            return convertView;
        }
    }

    private static class ViewHolder {
        public ImageView icon;
        public TextView text;
    }

    /**
     * Immutable row model; the icon is a drawable resource id, 0 for none.
     */
    public static class Choice {

        private int icon;
        private String text;

        public Choice(int icon, String text) {
            // These defaults are overwritten at once by the arguments, so a null text stays null.
            this.icon = 0;
            this.text = "";

            this.icon = icon;
            this.text = text;
        }

        public Choice(String text) {
            this.icon = 0;
            this.text = "";
            this.text = text;
        }

        public int getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }
    }
}
