/*
 * Hosts the study log screen and swaps one container between a date-mode fragment and a
 * chapter-mode fragment, with the title bar's right button toggling between them. The
 * StudyLogParams read from the launching intent goes to whichever fragment is shown, and start()
 * builds that intent. currentMode records which fragment is shown and is restored after recreation
 * by looking up the chapter fragment's tag.
 */
package com.zaltenex.newclass.cspro.studylog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zaltenex.newclass.R
import com.zaltenex.newclass.base.AppBaseActivity
import com.zaltenex.newclass.cspro.download.StudyLogParams
import com.zaltenex.newclass.cspro.studylog.chaptermode.StudyLogChapterFragment
import com.zaltenex.newclass.cspro.studylog.datemode.CSProStudyLogDateFragment
import kotlinx.android.synthetic.main.activity_cspro_study_log.titleBar

class CSProStudyLogActivity : AppBaseActivity() {
    lateinit var params: StudyLogParams
    // 1: date mode, 2: chapter mode
    var currentMode: Int = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cspro_study_log)
        // The key must match the one written in start(); the !! throws if the activity is opened
        // without these params.
        params = intent.getParcelableExtra("extra_params")!!
        var transaction = supportFragmentManager.beginTransaction()
        // Only a fresh start adds the date fragment, because after recreation the fragment manager
        // restores the one that was showing and adding again would stack a second copy.
        if (savedInstanceState == null) {
            transaction.add(
                R.id.fragment_content,
                CSProStudyLogDateFragment.newInstance(params),
                "tag_date_f"
            ).commit()
        } else if (supportFragmentManager.findFragmentByTag("tag_chapter_f") != null) {
            // currentMode starts at 1, so it is set back to 2 here when the restored fragment is
            // the chapter one, and the button is relabelled to offer the date mode.
            currentMode = 2
            titleBar.setRightText("日期模式")
        }
        titleBar.setOnRightClickListener { _, options ->
            transaction = supportFragmentManager.beginTransaction()
            // A fresh transaction is begun on each click because a committed transaction cannot be
            // committed again.
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            // The button text always names the mode the next click switches to.
            if (currentMode == 1) {
                currentMode = 2
                options.setRightText("日期模式")
                transaction.replace(
                    R.id.fragment_content,
                    StudyLogChapterFragment.newInstance(params),
                    "tag_chapter_f"
                ).commit()
            } else {
                currentMode = 1
                options.setRightText("章节模式")
                transaction.replace(
                    R.id.fragment_content,
                    CSProStudyLogDateFragment.newInstance(params),
                    "tag_date_f"
                ).commit()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object Launcher {
        @JvmStatic
        fun start(context: Context, params: StudyLogParams) {
            val intent = Intent(context, CSProStudyLogActivity::class.java)
            intent.putExtra("extra_params", params)
            context.startActivity(intent)
        }
    }
}
