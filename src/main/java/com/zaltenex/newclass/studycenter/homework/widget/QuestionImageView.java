/*
 * Shows only the first of a question's images, with a count badge once there are two or more.
 * Tapping it opens ImageViewerActivity on all the images added so far. Images only accumulate
 * through addImage; nothing in this class removes them.
 */
package com.zaltenex.newclass.studycenter.homework.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.ui.imageviewer.ImageViewerActivity;

import java.util.ArrayList;

public class QuestionImageView extends FrameLayout {

    private ImageView questionContentPicture;

    private TextView questionContentPictureCount;

    /**
     * Starts empty; the click handler reads this same list when tapped, so images added later are
     * included when the viewer opens.
     */
    private ArrayList<String> imageList = new ArrayList<>(0);

    public QuestionImageView(Context context) {
        super(context);
        initView();
    }

    public QuestionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QuestionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_question_image_view, null);

        questionContentPicture = (ImageView) view.findViewById(R.id.content_picture);

        questionContentPictureCount = (TextView) view.findViewById(R.id.content_picture_count);

        addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK lets the start work when the view's context is not an Activity.
                Intent intent = ImageViewerActivity.newIntent(getContext(), imageList);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }

    public void addImage(String url) {
        // Only the first URL is loaded into the picture; later ones are only counted. For example,
        // after three calls the badge reads "3" and the first image is still the one shown.
        if (imageList.size() == 0) {
            Glide.with(getContext()).load(url).into(questionContentPicture);
            questionContentPicture.setVisibility(VISIBLE);
        }

        imageList.add(url);

        if (imageList.size() >= 2) {
            questionContentPictureCount.setVisibility(VISIBLE);
            questionContentPictureCount.setText(imageList.size() + "");
        } else {
            questionContentPictureCount.setVisibility(GONE);
        }
    }
}
