/*
 * Plain holder of public fields for the image, text and frame views of one row, with no behaviour
 * of its own.
 */
package com.velrovik.fragment;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder
    {
        public ImageView ivIcon;
        public TextView tvTitle,tvContent,commentScoreTv;
        public TextView videoInduction;
        public ImageView ivSmall;
        public ImageView boxivIcon;
        public TextView boxTitle, boxInduction;
        public ImageView downloading;
        public ImageView downloadpic;
        public FrameLayout fl;
    }
