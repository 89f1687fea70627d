/*
 * Shows how many questions of a submitted WeiKe paper were right and wrong, with a pass or
 * not-pass image. Both counts come from intent extras and default to 0. Tapping the analysis view
 * sends the "action_case_show_weike_paper_analyse" broadcast and closes the screen.
 */
package com.zaltenex.newclass.cloudschool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CSWeiKePaperResultActivity extends AppBaseActivity {
    private int rightNum;
    private int wrongNum;
    private TextView rightNumView;
    private TextView wrongNumView;
    private ImageView statusImage;
    private View analyseView;

    public static void start(Context context,int rightNum,int wrongNum) {
        Intent intent = new Intent(context, CSWeiKePaperResultActivity.class);
        intent.putExtra("extra_right_num",rightNum);
        intent.putExtra("extra_wrong_num",wrongNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cswei_ke_paper_result);

        rightNumView = findViewById(R.id.cs_weike_paper_result_right_num_view);
        wrongNumView = findViewById(R.id.cs_weike_paper_result_wrong_num_view);
        statusImage = findViewById(R.id.cs_weike_paper_result_status_img);
        analyseView = findViewById(R.id.cs_weike_paper_result_show_analyse_view);
        rightNum = getIntent().getIntExtra("extra_right_num",0);
        wrongNum = getIntent().getIntExtra("extra_wrong_num",0);
        rightNumView.setText("答对：" + rightNum);
        wrongNumView.setText("答错：" + wrongNum);
        // A zero total shows not-pass and skips the division. Otherwise the integer percent must
        // be above 60: 7 right and 3 wrong give 70 and pass, while 3 right and 2 wrong give
        // exactly 60 and do not.
        int totalNum = rightNum + wrongNum;
        if(totalNum > 0){
            // Integer division truncates, so 2 right out of 3 gives 200 / 3 = 66.
            int percent = 100 * rightNum/totalNum;
            if(percent > 60){
                statusImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.img_cs_weike_paper_pass));
            }else {
                statusImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.img_cs_weike_paper_not_pass));
            }
        }else {
            statusImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.img_cs_weike_paper_not_pass));
        }


        analyseView.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The broadcast goes out before finish, so a receiver registered for this action
                // can act on it.
                Intent refreshPaperResult = new Intent("action_case_show_weike_paper_analyse");
                sendBroadcast(refreshPaperResult);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }


}
