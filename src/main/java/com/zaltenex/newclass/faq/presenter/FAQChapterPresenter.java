/*
 * Loads a class's chapter list and a chapter's knowledge-point list from the FAQ API. Each list
 * reports to its own listener, set through the two setters. Both requests show that listener's
 * loading dialog on subscribe and close it on completion or error. onNext sorts each response into
 * a data, empty, failed or error callback. The subscriptions go into the caller's
 * CompositeSubscription, and the listener fields are read only when a callback fires, so a
 * listener set after the call still receives results.
 */
package com.zaltenex.newclass.faq.presenter;

import com.velrono.data.DataManager;
import com.velrono.data.server.faq.entity.FAQChapter;
import com.velrono.data.server.faq.entity.FAQKnowledge;
import com.velrono.data.server.faq.response.FAQChaperListRes;
import com.velrono.data.server.faq.response.FAQKnowledgeListRes;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FAQChapterPresenter {
    public void loadChapterList(CompositeSubscription subscriptions, int classId) {
        // The request runs on an io thread because of the first subscribeOn. The second
        // subscribeOn(mainThread) makes doOnSubscribe, and so the dialog, run on the main thread.
        // observeOn brings the results back to the main thread.
        subscriptions.add(DataManager.getInstance().getFAQApi().getChapterList(classId).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (chapterListener != null) {
                    chapterListener.showLoadingDialog();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FAQChaperListRes>() {
            @Override
            public void onNext(FAQChaperListRes res) {
                handleChapterList(res);
            }

            @Override
            public void onCompleted() {
                if (chapterListener != null) {
                    chapterListener.dismissLoadingDialog();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // onError replaces onCompleted in Rx, so without this dismissal the dialog would
                // stay open after a failed request.
                if (chapterListener != null) {
                    chapterListener.dismissLoadingDialog();
                }
                if (chapterListener != null) {
                    chapterListener.onError(throwable);
                }
            }

            public void handleChapterList(FAQChaperListRes res) {
                // Only a successful response is inspected for data; anything else goes to
                // onGetChapterListFailed with the server's status message.
                if (res != null && res.isSuccessful()) {
                    // Null data and an empty list are treated alike: a response with zero chapters
                    // calls onNoChapter, not onGetChapterList.
                    if (res.data == null || res.data.size() == 0) {
                        if (chapterListener != null) {
                            chapterListener.onNoChapter();
                        }
                    } else {
                        if (chapterListener != null) {
                            chapterListener.onGetChapterList(res.data);
                        }
                    }
                } else {
                    if (chapterListener != null) {
                        chapterListener.onGetChapterListFailed(res.mStatus.msg);
                    }
                }
            }
        }));
    }

    public void loadKnowledgeList(CompositeSubscription subscriptions, int chapterId) {
        subscriptions.add(DataManager.getInstance().getFAQApi().getKnowleageList(chapterId).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (knowledgeListener != null) {
                    knowledgeListener.showLoadingDialog();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FAQKnowledgeListRes>() {
            @Override
            public void onNext(FAQKnowledgeListRes res) {
                handleKnowledgeList(res);
            }

            @Override
            public void onCompleted() {
                if (knowledgeListener != null) {
                    knowledgeListener.dismissLoadingDialog();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // This mirrors the chapter path: the dialog is closed here because onCompleted
                // does not follow an error.
                if (knowledgeListener != null) {
                    knowledgeListener.dismissLoadingDialog();
                }
                if (knowledgeListener != null) {
                    knowledgeListener.onError(throwable);
                }
            }

            public void handleKnowledgeList(FAQKnowledgeListRes res) {
                if (res != null && res.isSuccessful()) {
                    List<FAQKnowledge> list = res.data;
                    // Unlike the chapter handler, only null data counts as no knowledge; an empty
                    // list is still passed to onGetKnowledgeList.
                    if (list == null) {
                        if (knowledgeListener != null) {
                            knowledgeListener.onNoKnowledge();
                        }
                    } else {
                        if (knowledgeListener != null) {
                            knowledgeListener.onGetKnowledgeList(list);
                        }
                    }
                } else {
                    if (knowledgeListener != null) {
                        // The failure message comes from the response's mStatus, as in the chapter
                        // handler.
                        knowledgeListener.onGetKnowledgeListFailed(res.mStatus.msg);
                    }
                }
            }
        }));
    }

    /**
     * Each load reports only to its own listener. While a listener is null, its callbacks,
     * including the dialog calls, are dropped.
     */
    private OnGetChapterDataEventListener chapterListener;
    private OnGetKnowledgeDataEventListener knowledgeListener;

    public void setChapterListener(OnGetChapterDataEventListener listener) {
        chapterListener = listener;
    }

    public void setKnowledgeListener(OnGetKnowledgeDataEventListener listener) {
        knowledgeListener = listener;
    }

    public interface OnGetChapterDataEventListener {
        void showLoadingDialog();
        void dismissLoadingDialog();

        void onGetChapterList(List<FAQChapter> chapterList);

        void onNoChapter();

        void onGetChapterListFailed(String message);

        void onError(Throwable e);
    }

    public interface OnGetKnowledgeDataEventListener {
        void showLoadingDialog();
        void dismissLoadingDialog();

        void onGetKnowledgeList(List<FAQKnowledge> knowledgeList);

        void onNoKnowledge();

        void onGetKnowledgeListFailed(String message);

        void onError(Throwable e);
    }
}
