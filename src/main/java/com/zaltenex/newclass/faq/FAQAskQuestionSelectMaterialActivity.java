/*
 * Walks the user through choosing a subject category, a textbook material, a chapter and a
 * knowledge point before asking a question. onCreate asks the presenter for exam materials, and
 * the result decides the path. If any material exists, categories are loaded. If none exists, the
 * user is sent to the category-only screen. Category and material are picked here from bottom
 * dialogs filled by presenter callbacks. Chapter and knowledge are picked in separate activities
 * that report back through EventBus MessageEvents. The choices cascade, so changing a higher level
 * clears every level below it; the title bar's right button checks all four and hands a
 * FAQCategoryQuery to the next screen.
 */
package com.zaltenex.newclass.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.server.entity.Material;
import com.velrono.data.server.faq.entity.FAQCategory;
import com.velrono.data.server.faq.entity.FAQChapter;
import com.velrono.data.server.faq.entity.FAQKnowledge;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.faq.presenter.FAQUserQuestionInfoPresenter;
import com.zaltenex.newclass.faq.query.FAQCategoryQuery;
import com.zaltenex.newclass.faq.ui.SelectListDialog;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.ui.browse.BrowseActivity;
import com.lorlanex.android.platform.model.BottomListItem;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FAQAskQuestionSelectMaterialActivity extends AppBaseActivity implements View.OnClickListener, FAQUserQuestionInfoPresenter.ExamMaterialEventListener, FAQUserQuestionInfoPresenter.OnGetDataEventListener {

    private TitleBar titleBar;
    private View categoryView;
    private TextView categoryNameText;
    private View materialView;
    private TextView materialNameText;
    private View chapterView;
    private TextView chapterNameText;
    private View knowledgeView;
    private TextView knowledgeNameText;
    private TextView otherQuestionText;

    /**
     * Both dialogs are rebuilt each time they are shown, so they always reflect the current
     * categoryList or materialList.
     */
    private SelectListDialog<FAQCategory> categoryDialog;
    private SelectListDialog<Material> materialDialog;

    private FAQUserQuestionInfoPresenter presenter;

    private List<FAQCategory> categoryList;
    private List<Material> materialList;

    /**
     * These form a chain: each one is reset to null whenever a level above it changes, so a
     * non-null selection is always consistent with the ones above it.
     */
    private FAQCategory selectedCategory;
    private Material selectedMaterial;
    private FAQChapter selectedChapter;
    private FAQKnowledge selectedKnowledge;

    /**
     * Read from the "parentQuestionId" extra and defaults to -1; start() never puts that extra, so
     * a launch through start() always leads to the new-question screen rather than the append
     * screen.
     */
    private long parentQuestionId;
    private int secondCategoryId;
    private String faqSource;
    private boolean hasNoMaterial = false;
    /**
     * Set when the user taps the material row before its list has arrived, so onGetMaterial knows
     * to open the dialog or show the empty toast instead of only storing the list.
     */
    private boolean pendingMaterialSelect = false;

    /**
     * Puts only faqSource and secondCategoryId; secondCategoryId is read back with a default of -1
     * if missing.
     */
    public static void start(Context context, String system, int categoryId) {
        Intent intent = new Intent(context, FAQAskQuestionSelectMaterialActivity.class);
        intent.putExtra("faqSource", system);
        intent.putExtra("secondCategoryId", categoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_question_select_material);
        parentQuestionId = getIntent().getLongExtra("parentQuestionId", -1);
        faqSource = getIntent().getStringExtra("faqSource");
        secondCategoryId = getIntent().getIntExtra("secondCategoryId", -1);
        initViews();
        setListeners();
        presenter = new FAQUserQuestionInfoPresenter();
        // Both listeners are attached before the first load so no callback arrives with nothing to
        // receive it.
        presenter.setDataListener(this);
        presenter.setExamMaterialListener(this);
        presenter.loadExamMaterials(compositeSubscription, secondCategoryId);
        // Registration is needed to receive the chapter, knowledge and commit-success events
        // posted by the screens this activity opens.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        categoryView = findViewById(R.id.select_category_view);
        categoryNameText = (TextView) findViewById(R.id.text_category_name);

        materialView = findViewById(R.id.select_teach_material_view);
        materialNameText = (TextView) findViewById(R.id.text_teach_material_name);

        chapterView = findViewById(R.id.select_chapter_view);
        chapterNameText = (TextView) findViewById(R.id.text_chapter_name);

        knowledgeView = findViewById(R.id.select_knowledge_view);
        knowledgeNameText = (TextView) findViewById(R.id.text_knowledge_name);

        otherQuestionText = (TextView) findViewById(R.id.text_other_question);
    }

    private void setListeners() {

        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View view, TitleBar titleBar) {
                // Checks run in cascade order, so the toast always names the highest level still
                // missing and nothing is launched until all four are set.
                EventTracker.trackEvent(getApplicationContext(), "QA_Asking_Textbook_clickNextStep");
                if (selectedCategory == null) {
                    ToastUtils.showToast(FAQAskQuestionSelectMaterialActivity.this, "请先选择科目");
                    return;
                }
                if (selectedMaterial == null) {
                    ToastUtils.showToast(FAQAskQuestionSelectMaterialActivity.this, "请先选择教材");
                    return;
                }
                if (selectedChapter == null) {
                    ToastUtils.showToast(FAQAskQuestionSelectMaterialActivity.this, "请先选择章节");
                    return;
                }
                if (selectedKnowledge == null) {
                    ToastUtils.showToast(FAQAskQuestionSelectMaterialActivity.this, "请先选择知识点");
                    return;
                }
                // The selections are packed into the query's existing fields as they stand: the
                // category's parent_id into pageIndex, the material id into sortType, the chapter
                // id into sourceType, and the knowledge id and name into stage and title.
                FAQCategoryQuery faqCategoryQuery = new FAQCategoryQuery();
                faqCategoryQuery.system = faqSource;
                faqCategoryQuery.questionId = parentQuestionId;
                faqCategoryQuery.pageIndex = selectedCategory.parent_id;
                faqCategoryQuery.categoryId = selectedCategory.id;
                faqCategoryQuery.sortType = (selectedMaterial == null ? -1 : selectedMaterial.id);
                faqCategoryQuery.sourceType = (selectedChapter == null ? -1 : selectedChapter.id);
                faqCategoryQuery.stage = selectedKnowledge != null ? selectedKnowledge.id : -1;
                faqCategoryQuery.title = selectedKnowledge == null ? "" : selectedKnowledge.name;

                // A questionId of -1 means no parent question, so a new question is started; any
                // other value appends to that question.
                if (faqCategoryQuery.questionId == -1) {
                    FAQCommitQuestionWithSearchActivity.start(FAQAskQuestionSelectMaterialActivity.this, faqCategoryQuery);
                } else {
                    FAQCommitAppendQuestionActivity.launch(FAQAskQuestionSelectMaterialActivity.this, faqCategoryQuery);
                }
            }
        });

        categoryView.setOnClickListener(this);
        materialView.setOnClickListener(this);
        chapterView.setOnClickListener(this);
        knowledgeView.setOnClickListener(this);
        otherQuestionText.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_category_view:
                // categoryList stays null until onGetCategoryList runs, so an early tap does
                // nothing; a single category is picked directly without a dialog, and an empty
                // list also does nothing.
                if (categoryList != null) {
                    if (categoryList.size() > 1) {
                        categoryDialog = new SelectListDialog<FAQCategory>(this);
                        categoryDialog.setItems(categoryList);
                        categoryDialog.setOnItemClickListener(categoryItemListener);
                        categoryDialog.showBottom();
                    } else if (categoryList.size() > 0) {
                        selectCategory(categoryList.get(0));
                    }
                }
                break;
            case R.id.select_chapter_view:
                if (selectedMaterial == null) {
                    ToastUtils.showToast(this, "请先选择教材");
                } else {
                    FAQSelectChapterActivity.start(this, selectedMaterial.id);
                }
                break;
            case R.id.select_knowledge_view:
                if (selectedChapter == null) {
                    ToastUtils.showToast(this, "请先选择章节");
                } else {
                    FAQSelectKnowledgeActivity.start(this, selectedChapter.id);
                }
                break;
            case R.id.select_teach_material_view:
                if (selectedCategory == null) {
                    ToastUtils.showToast(this, "请先选择科目");
                } else if (materialList == null) {
                    pendingMaterialSelect = true;
                    presenter.loadMaterials(compositeSubscription, selectedCategory.id);
                } else if (materialList.size() > 1) {
                    materialDialog = new SelectListDialog<Material>(this);
                    materialDialog.setItems(materialList);
                    materialDialog.setOnItemClickListener(materialItemListener);
                    materialDialog.showBottom();
                } else if (materialList.size() > 0) {
                    selectMaterial(materialList.get(0));
                } else {
                    ToastUtils.showToast(this, "暂无配置相关教材，请稍后再提问");
                }
                break;
            case R.id.text_other_question:
                EventTracker.trackEvent(getApplicationContext(), "QA_Asking_Textbook_clickQuestionGuide");
                BrowseActivity.startBrowse(this, getString(R.string.submit_question_guide_url));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The position indexes categoryList directly; this works because the dialog was given that
     * same list through setItems.
     */
    private SelectListDialog.OnItemClickListener categoryItemListener = new SelectListDialog.OnItemClickListener() {
        @Override
        public void onItemClick(BottomListItem item, int position) {
            selectCategory(categoryList.get(position));
        }
    };

    /**
     * Same indexing rule as above, against materialList.
     */
    private SelectListDialog.OnItemClickListener materialItemListener = new SelectListDialog.OnItemClickListener() {
        @Override
        public void onItemClick(BottomListItem item, int position) {
            selectMaterial(materialList.get(position));
        }
    };

    private void selectCategory(FAQCategory category) {
        // The check compares references, so picking the same object again keeps the material,
        // chapter and knowledge already chosen. A new category clears them all and nulls
        // materialList, which forces the material row to wait for the fresh load started here.
        if (category != selectedCategory) {
            selectedCategory = category;
            categoryNameText.setText(selectedCategory.name);
            materialNameText.setText("");
            chapterNameText.setText("");
            knowledgeNameText.setText("");
            selectedMaterial = null;
            materialList = null;
            selectedChapter = null;
            selectedKnowledge = null;
            presenter.loadMaterials(compositeSubscription, selectedCategory.id);
        }
    }

    private void selectMaterial(Material material) {
        // A new material voids the chapter and knowledge, since chapters are opened by material id
        // and knowledge points by chapter id.
        if (material != selectedMaterial) {
            selectedMaterial = material;
            materialNameText.setText(selectedMaterial.name);
            chapterNameText.setText("");
            knowledgeNameText.setText("");
            selectedChapter = null;
            selectedKnowledge = null;
        }
    }

    @Override
    public void showLoadingDialog() {
        ProgressDialogUtils.showProgressDialog(this);
    }

    @Override
    public void dismissLoadingDialog() {
        ProgressDialogUtils.dismissProgressDialog();
    }

    @Override
    public void onGetCategoryList(List<FAQCategory> categories) {
        categoryList = categories;
    }

    @Override
    public void onGetCategoryListFailed(String err) {
        ToastUtils.showToast(this, err);
    }

    /**
     * Runs after every material load, whether or not the user tapped the row. With more than one
     * material, the dialog is built but only shown if a tap is pending. Exactly one material is
     * auto-selected either way; for example, choosing a category that has a single textbook fills
     * the material row at once. An empty list only produces a toast if a tap is pending.
     */
    @Override
    public void onGetMaterial(List<Material> materials) {
        materialList = materials;
        if (materialList.size() > 1) {
            materialDialog = new SelectListDialog<Material>(this);
            materialDialog.setItems(materialList);
            materialDialog.setOnItemClickListener(materialItemListener);
            if (pendingMaterialSelect) {
                materialDialog.showBottom();
                pendingMaterialSelect = false;
            }
        } else if (materialList.size() > 0) {
            selectMaterial(materialList.get(0));
            pendingMaterialSelect = false;
        } else if (pendingMaterialSelect) {
            ToastUtils.showToast(this, "暂无配置相关教材，请稍后再提问");
            pendingMaterialSelect = false;
        }
    }

    @Override
    public void onGetMaterialFailed(String err) {
        // Clearing the flag stops a later, unrelated load from popping up the dialog on its own.
        pendingMaterialSelect = false;
        ToastUtils.showToast(this, err);
    }

    @Override
    public void onNoMaterial() {
        hasNoMaterial = true;
        // Clearing the flag here works the same way as in onGetMaterialFailed.
        pendingMaterialSelect = false;
        ToastUtils.showToast(this, "没有相应的教材");
    }

    /**
     * greenrobot EventBus delivers events to this method on the main thread, so the views can be
     * updated directly.
     */
    public void onEventMainThread(MessageEvent event) {
        switch (event.type) {
            case ON_FAQ_SELECT_CHAPTER: {
                // A new chapter invalidates the knowledge point, which belongs to a chapter, so
                // only the knowledge row is cleared.
                selectedChapter = (FAQChapter) event.getParam("select_chapter");
                chapterNameText.setText(selectedChapter.name);
                knowledgeNameText.setText("");
                selectedKnowledge = null;
                break;
            }
            case ON_FAQ_SELECT_KNOWLEDGE: {
                // Choosing a knowledge point leaves the higher levels untouched.
                selectedKnowledge = (FAQKnowledge) event.getParam("select_knowledge");
                knowledgeNameText.setText(selectedKnowledge.name);
                break;
            }
            case ON_FAQ_COMMIT_SUCCESS: {
                // This screen closes once the question has been committed from a later screen, so
                // the back button does not return to a finished selection.
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 查询课程是否有教材，没有教材则跳转到只能选择科目那一页
     */
    @Override
    public void onGetExamMaterialList(HashMap<Integer, List<Material>> materialList) {
        // One non-empty list anywhere in the map is enough. A null map, an empty map, or a map
        // holding only null or empty lists all lead to the category-only screen.
        boolean hasMaterial = false;
        if (materialList != null && materialList.size() > 0) {
            for (Map.Entry<Integer, List<Material>> entry : materialList.entrySet()) {
                if (entry.getValue() != null && entry.getValue().size() > 0) {
                    hasMaterial = true;
                    break;
                }
            }
        }
        if (hasMaterial) {
            presenter.loadCategories(compositeSubscription, secondCategoryId);
        } else {
            FAQOnlySelectCategoryActivity.start(FAQAskQuestionSelectMaterialActivity.this, faqSource, secondCategoryId);
            // This activity finishes so that going back from the category-only screen skips it.
            finish();
        }
    }

    @Override
    public void onGetExamMaterialFailed(String err) {
        // A failure here is not treated as "no materials": the full flow goes ahead by loading
        // categories anyway.
        presenter.loadCategories(compositeSubscription, secondCategoryId);
    }

}
