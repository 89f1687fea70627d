/*
 * Shared base for the question and follow-up screens: it reads the query extra and builds the
 * title bar and a picture grid, while subclasses supply the layout, the detail text and the submit
 * check. Picked photos are kept in the adapter's list, with one placeholder item at the end while
 * there is room. A subclass submits either through submitQuestion directly or through
 * uploadPicsAndSubmit, which uploads each picture in turn on an IO thread and then calls
 * submitQuestion with the URLs. One progress dialog spans both steps and is dismissed when
 * submission ends or either step fails.
 */
package com.zaltenex.newclass.faq;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorlanex.android.platform.server.BaseRes;
import com.lorlanex.android.platform.utils.BitmapUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.velrono.data.DataManager;
import com.yy.android.educommon.net.ImageUploader;
import com.zaltenex.android.hqdns.HttpClientProvider;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.faq.adapter.FAQPickedPicAdapter;
import com.zaltenex.newclass.faq.query.FAQBaseQuery;
import com.zaltenex.newclass.faq.query.FAQCategoryQuery;
import com.zaltenex.newclass.faq.query.FAQChapterQuery;
import com.zaltenex.newclass.faq.query.FAQKnowledgeQuery;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.photopicker.PhotoPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 提问 / 追问的公共部分：参数、图片选择、图片上传与提交
 */
public abstract class FAQBaseCommitQuestionActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * 最多可添加的图片数（含“添加图片”占位项）
     */
    protected static final int MAX_PIC_COUNT = 4;

    /**
     * Never null after onCreate: a missing "params" extra falls back to a default query, so
     * buildSubmitParams can read it without a check.
     */
    protected FAQBaseQuery params;

    protected TitleBar titleBar;
    protected GridView picGridView;
    protected FAQPickedPicAdapter picAdapter;
    /**
     * “添加图片”占位项，始终是列表中的同一个实例
     */
    protected FAQPickedPicAdapter.PickedPic addPicItem = new FAQPickedPicAdapter.PickedPic();

    /**
     * Created and initialised lazily by the first picture upload, off the main thread, and reused
     * for later uploads.
     */
    private ImageUploader uploader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = (FAQBaseQuery) getIntent().getSerializableExtra("params");
        if (params == null) {
            params = new FAQBaseQuery();
        }
        setContentView(getLayoutId());
        // initViews runs here, inside super.onCreate, so a subclass's overridden initViews has
        // assigned its views before the subclass's own onCreate code uses them.
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract String getDetailText();

    protected abstract void onSubmit();

    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("提问");
        titleBar.setRightText("提交");
        titleBar.setOnRightClickListener((v, bar) -> onSubmit());

        picGridView = (GridView) findViewById(R.id.grid_view_pics);
        picAdapter = new FAQPickedPicAdapter(this, addPicItem, MAX_PIC_COUNT);
        // The list starts with only the placeholder, so an empty grid still shows the add-picture
        // cell.
        List<FAQPickedPicAdapter.PickedPic> list = new ArrayList<>();
        list.add(addPicItem);
        picAdapter.setData(list);
        picGridView.setAdapter(picAdapter);
        picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder opens the picker; tapping a picked photo does nothing here.
                if (picAdapter.getItem(position).equals(addPicItem)) {
                    pickPictures();
                }
            }
        });

        // The guide link is optional in subclass layouts, so it is wired only when the view
        // exists.
        View guideView = findViewById(R.id.text_submit_guide);
        if (guideView != null) {
            guideView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_submit_guide) {
            BrowseActivity.startBrowse(this, getString(R.string.submit_question_guide_url));
        }
    }

    private void pickPictures() {
        hideSoftInput();
        // Current photo paths, without the placeholder, go to the picker as its preselection, and
        // the picker's result then replaces the whole list.
        List<String> picked = new ArrayList<>();
        for (FAQPickedPicAdapter.PickedPic pic : picAdapter.getDatas()) {
            if (!pic.equals(addPicItem)) {
                picked.add(pic.path);
            }
        }
        // The picker allows MAX_PIC_COUNT - 1, that is 3, photos, so with three photos the
        // placeholder still fills the fourth cell.
        PhotoPicker.getInstance()
                .setMaxCount(MAX_PIC_COUNT - 1)
                .setMultiSelect(true)
                .setPhotos(picked)
                .setCallback(new PhotoPicker.PhotoPickerCallback() {
                    @Override
                    public void onPhotoPick(boolean isCanceled, List<String> photos) {
                        // A cancelled pick or a null list leaves the current pictures unchanged.
                        if (!isCanceled && photos != null) {
                            setPickedPictures(photos);
                        }
                    }

                    @Override
                    public void onPhotoCapture(String path) {
                        // A captured photo is appended to the existing ones, and only while the
                        // adapter holds fewer than MAX_PIC_COUNT items; for example two photos
                        // plus the placeholder count 3, so the capture gives three photos plus the
                        // placeholder.
                        if (!TextUtils.isEmpty(path) && picAdapter.getCount() < MAX_PIC_COUNT) {
                            List<String> photos = new ArrayList<>();
                            for (FAQPickedPicAdapter.PickedPic pic : picAdapter.getDatas()) {
                                if (!pic.equals(addPicItem)) {
                                    photos.add(pic.path);
                                }
                            }
                            photos.add(path);
                            setPickedPictures(photos);
                        }
                    }
                }).start(this);
    }

    /**
     * Rebuilds the adapter's list from the paths in their given order; with 0 to 3 paths the
     * placeholder is appended last, with 4 or more it is left out.
     */
    private void setPickedPictures(List<String> photos) {
        List<FAQPickedPicAdapter.PickedPic> list = new ArrayList<>();
        for (String path : photos) {
            FAQPickedPicAdapter.PickedPic pic = new FAQPickedPicAdapter.PickedPic();
            pic.path = path;
            list.add(pic);
        }
        // 未满时保留“添加图片”项
        if (list.size() < MAX_PIC_COUNT) {
            list.add(addPicItem);
        }
        picAdapter.setData(list);
        picAdapter.notifyDataSetChanged();
    }

    /**
     * 逐张上传图片，全部成功后提交问题
     */
    protected void uploadPicsAndSubmit(final String title, final String detail, List<FAQPickedPicAdapter.PickedPic> pics) {
        // Paths are copied before the async work starts, so the upload order and content are fixed
        // at submit time.
        final List<String> paths = new ArrayList<>();
        for (FAQPickedPicAdapter.PickedPic pic : pics) {
            paths.add(pic.path);
        }
        // This dialog stays up after the uploads succeed; submitQuestion dismisses it when
        // submission finishes.
        ProgressDialogUtils.showProgressDialog(this);
        // concatMap uploads one picture after another in list order, and toList emits a single
        // list of URLs in that order only after every upload has completed; any upload error ends
        // the chain in onError and nothing is submitted.
        compositeSubscription.add(Observable.from(paths)
                .concatMap(this::uploadPicture)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.show(FAQBaseCommitQuestionActivity.this, "图片上传失败，请重试");
                    }

                    @Override
                    public void onNext(List<String> urls) {
                        submitQuestion(title, detail, urls, false);
                    }
                }));
    }

    /**
     * Emits one URL for the file at path, or an error when the file is missing, cannot be loaded
     * as a bitmap, or the uploader returns an empty URL.
     */
    private Observable<String> uploadPicture(final String path) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (uploader == null) {
                    uploader = ImageUploader.getInstance();
                    uploader.init(HttpClientProvider.getClient(), "", "", "", "", "", "", "");
                }
                File file = new File(path);
                String fileName = file.getName();
                // The extension is the text after the last dot: "IMG_1.jpg" gives "jpg"; a name
                // with no dot has lastIndexOf -1, so the whole name is used.
                String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                // An extension unknown to MimeTypeMap gives null, which is sent as an empty mime
                // type.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                Bitmap source = file.exists() ? BitmapUtils.loadBitmap(path) : null;
                // The loaded bitmap is compressed before upload; a null from loading or
                // compressing skips the upload and ends in an error.
                Bitmap bitmap = source == null ? null : BitmapUtils.compressBitmap(source, 50, true);
                String url = bitmap == null ? null
                        : uploader.uploadBitmap(mimeType == null ? "" : mimeType, fileName, bitmap);
                if (TextUtils.isEmpty(url)) {
                    subscriber.onError(new Throwable("upload failed: " + path));
                } else {
                    subscriber.onNext(url);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * 提交问题；showLoading 为 false 时加载框已由上传图片显示
     */
    protected void submitQuestion(String title, String detail, List<String> picUrls, boolean showLoading) {
        if (showLoading) {
            ProgressDialogUtils.showProgressDialog(this);
        }
        compositeSubscription.add(DataManager.getInstance().getFAQApi()
                .submitQuestion(buildSubmitParams(title, detail, picUrls))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseRes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures dismiss the dialog and keep the screen open
                        // for another try.
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.show(FAQBaseCommitQuestionActivity.this, "提交失败，请重试");
                    }

                    @Override
                    public void onNext(BaseRes res) {
                        ProgressDialogUtils.dismissProgressDialog();
                        // Only a successful response finishes the screen with RESULT_OK; otherwise
                        // the server's message is shown, or a default text when it is empty.
                        if (res.isSuccessful()) {
                            ToastUtils.show(FAQBaseCommitQuestionActivity.this, "提交成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.show(FAQBaseCommitQuestionActivity.this,
                                    TextUtils.isEmpty(res.getMessage()) ? "提交失败，请重试" : res.getMessage());
                        }
                    }
                }));
    }

    /**
     * 表单字段取自问题详情的同名字段；questionId 不为 -1 时为追问
     */
    protected Map<String, String> buildSubmitParams(String title, String detail, List<String> picUrls) {
        // Always sends the token, source, category and the page index as second_category; a null
        // title or content is sent as an empty string.
        Map<String, String> map = new HashMap<>();
        map.put("zaltenex_token", UserUtils.getToken());
        map.put("source", params.system);
        map.put("second_category", String.valueOf(params.pageIndex));
        map.put("category_id", String.valueOf(params.categoryId));
        if (params.questionId != -1) {
            map.put("question_id", String.valueOf(params.questionId));
        }
        map.put("title", title == null ? "" : title);
        map.put("content", detail == null ? "" : detail);
        // Images are sent only when there is at least one URL, joined by commas, so [u1, u2] gives
        // "u1,u2".
        if (picUrls != null && picUrls.size() > 0) {
            map.put("images", TextUtils.join(",", picUrls));
        }
        // Only the first matching query type adds its extra fields; a plain FAQBaseQuery adds
        // none.
        if (params instanceof FAQCategoryQuery) {
            FAQCategoryQuery query = (FAQCategoryQuery) params;
            map.put("teach_book_id", String.valueOf(query.sortType));
            map.put("chapter_id", String.valueOf(query.sourceType));
            map.put("knowledge_id", String.valueOf(query.stage));
        } else if (params instanceof FAQChapterQuery) {
            FAQChapterQuery query = (FAQChapterQuery) params;
            map.put("chapter_id", String.valueOf(query.chapterId));
            map.put("knowledge_id", String.valueOf(query.knowledgeId));
        } else if (params instanceof FAQKnowledgeQuery) {
            FAQKnowledgeQuery query = (FAQKnowledgeQuery) params;
            map.put("goods_id", String.valueOf(query.rank));
        }
        return map;
    }
}
