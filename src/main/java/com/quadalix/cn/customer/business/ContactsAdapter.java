/*
 * Adapter that turns a list of contact ids into square badges. Each badge shows the contact's
 * first character on a colored background, with the full name below. Each id is looked up in the
 * application's customer cache every time its view is bound. The item size is computed once in the
 * constructor from the screen width. getItem and getItemId return null and 0, so callers must work
 * by position.
 */
package com.quadalix.cn.customer.business;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.customer.contacts.ContacterItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.PictureLogic;

/**商机/联系人-联系人横向适配器*/
public class ContactsAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Integer> mContactsList;
    private TeamApplication ta;
    private LinearLayout.LayoutParams params;
    private int[] name_bg;

    public ContactsAdapter(Context mContext, ArrayList<Integer> mContactsList) {
        this.mContext = mContext;
        this.mContactsList = mContactsList;
        ta = (TeamApplication) mContext.getApplicationContext();
        // The row is the screen width minus a 66dp margin, split into 5 columns. For example, if
        // the margin comes to 198 px on a 1080 px-wide screen, each item is (1080-198)/5 = 176 px.
        int numClus = 5;
        PictureLogic mPictureLogic = new PictureLogic();
        int space = mPictureLogic.dip2px(mContext, 66);

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int sw = metrics.widthPixels;
        int ItemWidth = (sw - space) / numClus;
        // Width and height are equal, so each badge is square. This one params object is shared by
        // every badge view.
        params = new LinearLayout.LayoutParams(ItemWidth, ItemWidth);
        name_bg = new int[] {
                R.drawable.contacts_item_name_bg_1,
                R.drawable.contacts_item_name_bg_2,
                R.drawable.contacts_item_name_bg_3,
                R.drawable.contacts_item_name_bg_4,
                R.drawable.contacts_item_name_bg_5 };
    }

    @Override
    public int getCount() {
        return mContactsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactsViewHolder holder;
        // A new view is inflated only when no recycled one is given; otherwise the holder stored
        // in its tag is reused.
        if (convertView == null) {
            holder = new ContactsViewHolder();
            convertView = View.inflate(mContext, R.layout.custom_info_fragment_contact_item, null);
            holder.firstName = (TextView) convertView.findViewById(R.id.user_first_name);
            holder.nameText = (TextView) convertView.findViewById(R.id.user_name_text);
            holder.firstName.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ContactsViewHolder) convertView.getTag();
        }

        int ctt_id = mContactsList.get(position);
        // A cached contact must exist for each id in the list, because the item is dereferenced.
        ContacterItem item = ta.getCustomerData().getContacterMap(ctt_id);
        String name = item.getContacter_name();
        if (name != null && name.length() > 0) {
            // The badge text is the first UTF-16 character of the name.
            holder.firstName.setText(name.substring(0, 1));
            holder.nameText.setText(name);
        }else{
            // Both fields are cleared so that a recycled view does not keep the previous contact's
            // name.
            holder.firstName.setText("");
            holder.nameText.setText("");
        }
        // Colors cycle by position through the five backgrounds; for example, position 7 uses
        // index 7 % 5 = 2, the third one.
        holder.firstName.setBackgroundResource(name_bg[position % name_bg.length]);
        return convertView;
    }

    class ContactsViewHolder {
        TextView firstName;
        TextView nameText;
    }

}
