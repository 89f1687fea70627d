/*
 * Shows a report form for one piece of content. The content id arrives as the content_id extra,
 * six radio buttons split over two groups pick a numeric report type, and the submit button passes
 * the token, id, text and type to a ReportPresenter. The presenter is built in onCreate, attached
 * with this activity as its view, and detached in onDestroy. It answers through onSubmitSuccess,
 * which closes the screen, or onSubmitFailure, which only shows the message.
 */
package com.zaltenex.newclass.discover.report

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import com.velrono.data.DataManager
import com.zaltenex.newclass.base.AppBaseActivity
import com.zaltenex.newclass.discover.report.ReportActivityContract.IReportMvpView
import com.zaltenex.newclass.discover.report.ReportActivityContract.IReportPresenter
import com.zaltenex.newclass.utils.UserHelper
import com.lorlanex.android.class99.R
import com.lorlanex.android.platform.utils.ToastUtils
import com.lorlanex.android.service.account.LoginInterceptor
import com.sankuai.waimai.router.annotation.RouterUri
import com.sankuai.waimai.router.common.DefaultUriRequest
import kotlinx.android.synthetic.main.activity_report.*

@RouterUri(path = ["/report"], interceptors = [LoginInterceptor::class])
class ReportActivity : AppBaseActivity(), IReportMvpView {
    // Created and attached at the end of onCreate; the submit click and onDestroy both call it.
    lateinit var presenter: IReportPresenter<IReportMvpView>

    // Read from the content_id extra in onCreate and stays 0 when the extra is missing; only this
    // class can set it.
    var contentId: Long = 0
        private set
    // -1 means no type has been chosen and blocks submission; otherwise it holds 1 to 6 as set by
    // typeCheckListener.
    var reportType = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        contentId = intent.getLongExtra("content_id", 0)
        setContentView(com.zaltenex.newclass.R.layout.activity_report)
        // All six buttons share one listener, which maps the checked button's id to a report type.
        rb_ad.setOnCheckedChangeListener(typeCheckListener )
        rb_low.setOnCheckedChangeListener(typeCheckListener )
        rb_crime.setOnCheckedChangeListener(typeCheckListener )
        rb_fake.setOnCheckedChangeListener(typeCheckListener )
        rb_attack.setOnCheckedChangeListener(typeCheckListener )
        rb_tort.setOnCheckedChangeListener(typeCheckListener )

        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var content = editText.text.toString()
                // Without a chosen type only a toast is shown; the text may be empty and is still
                // sent.
                if (reportType==-1){
                    ToastUtils.show(v!!.context,"请选择举报类型")
                }else{
                    // The token is read from UserHelper at click time, together with the current
                    // type and text.
                    presenter.submitReport(UserHelper.getAuthorization(),contentId,content,reportType)
                }
            }
        })

        editText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Updated after every edit, so 37 typed characters show 37/200.
                    text_count.text ="${s.length}/200"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        val dataManger = DataManager.getInstance();
        val api = dataManger.discoverjApi
        // Built from the shared DataManager's discover API; onAttach gives it this activity as the
        // view it reports back to.
        presenter = ReportPresenter<IReportMvpView>(api)
        presenter.onAttach(this)

    }

    override  fun onDestroy() {
        super.onDestroy()
        // Pairs with onAttach in onCreate.
        presenter.onDetach()
    }

    override fun onSubmitSuccess() {
        ToastUtils.show(this,"举报成功")
        // The form closes only after the report is accepted.
        finish()
    }

    override fun onSubmitFailure(t: Throwable) {
        // The form stays open. The message comes from either a CodedException built from the
        // server response or a thrown error.
        ToastUtils.show(this,t.message)
    }

    companion object {
        @JvmStatic
        fun launch(context: Context, contentId: Long) {
            // Opens this screen through the router path declared in @RouterUri, so the interceptor
            // listed there applies. The id is sent as content_id, the key that onCreate reads.
            DefaultUriRequest(context, "/report").putExtra("content_id", contentId).start()
        }
    }

    // 两组单选框互斥：选中一组中的类型时清空另一组
    private val typeCheckListener = CompoundButton.OnCheckedChangeListener {
        buttonView, isChecked ->
        if (isChecked){
            // For example, tapping rb_fake sets type 4 and calls report_rg1.check(-1). That
            // unchecks whichever button was chosen there, say rb_ad, and fires this listener again
            // with isChecked false, which is ignored, so reportType stays 4.
            when(buttonView.id){
                R.id.rb_ad -> {
                    reportType = 2
                    report_rg2.check(-1)
                }
                R.id.rb_low -> {
                    reportType = 1
                    report_rg2.check(-1)
                }
                R.id.rb_crime -> {
                    reportType = 3
                    report_rg2.check(-1)
                }
                R.id.rb_fake -> {
                    reportType = 4
                    report_rg1.check(-1)
                }
                R.id.rb_attack -> {
                    reportType = 5
                    report_rg1.check(-1)
                }
                R.id.rb_tort -> {
                    reportType = 6
                    report_rg1.check(-1)
                }
            }

            // Submit is enabled once any type is chosen, and nothing here disables it again.
            submit.isEnabled = true
        }

    }
}
