/*
 * Feeds a ListView with ListItem rows, each showing an image, a title and HTML-rendered content.
 * getRegularItem inflates a row and stores a ViewHolder as its tag. getView reuses that row when
 * one is offered and fills it from the item at the position. Tapping a row starts an ACTION_VIEW
 * intent for the item's hyperlink.
 */
package com.alsalio.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsalio.R;
import com.alsalio.helpers.PicassoHelper;
import com.alsalio.model.ListItem;
import com.alsalio.view.FadeInNetworkImageView;

import java.util.ArrayList;

/**
 * adapter for a list of post items
 */

public class PostListAdapter extends BaseAdapter {

    /**
     * holder view class
     */
    private class ViewHolder {
        /**
         * References found once per inflated row, so reused rows skip the view lookups.
         */
        FadeInNetworkImageView postImage;
        TextView postTitle;
        TextView postContent;
        ListView postListView;
    }

    private Context mContext;
    private ArrayList<ListItem> mPostList;
    private LayoutInflater mLayoutInflater;

    public PostListAdapter(Context context, ArrayList<ListItem> postList) {
        mContext = context;
        this.mPostList = postList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mPostList.size();
    }

    @Override
    public ListItem getItem(int position) {
        return mPostList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so IDs can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row from getRegularItem always carries its ViewHolder tag, which the cast below relies
        // on.
        if (convertView == null) {
            convertView = getRegularItem();
        }

        final ListItem post = getItem(position);

        // A null item yields an empty row view.
        if (post == null) {
            convertView = getRegularItem();
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            assert holder != null;

            // The image URL is passed through Html.fromHtml so HTML entities such as "&amp;"
            // become plain characters.
            PicassoHelper.loadImage(mContext, String.valueOf(Html.fromHtml(post.getImage())),
                    holder.postImage, PostListAdapter.class.getName());

            holder.postTitle.setText(Html.fromHtml(post.getTitle()));
            holder.postContent.setText(Html.fromHtml(post.getContent()));

            // A new listener is attached on every bind, replacing the one left from the row's
            // earlier item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = post.getHyperlink();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The hyperlink is parsed as-is; which activity opens it depends on its
                    // scheme.
                    i.setData(Uri.parse(url));
                    mContext.startActivity(i);
                }
            });
        }
        return convertView;
    }

    /**
     * Inflates with a null root, so the row layout's root parameters are not applied.
     */
    public View getRegularItem() {
        View view = mLayoutInflater.inflate(R.layout.post_list_item, null);
        ViewHolder holder = new ViewHolder();

        assert view != null;

        holder.postImage = (FadeInNetworkImageView) view.findViewById(R.id.img_post);
        holder.postTitle = (TextView) view.findViewById(R.id.txt_title);
        holder.postContent = (TextView) view.findViewById(R.id.txt_text);
        view.setTag(holder);

        return view;
    }
}
