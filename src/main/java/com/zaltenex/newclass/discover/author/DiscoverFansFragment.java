/*
 * Shows the fans of userId, with a follow button per row that works only on the logged-in user's
 * own list. Follow and unfollow requests go through FansPresenter, which reports back through
 * IAuthorFollowUI. On success an EventBus NamedValue is posted instead of changing the row
 * directly. Every registered instance, this one included, receives it in onEvent and updates the
 * matching row's follow flag and fan count. The fragment registers with EventBus in
 * onInitListeners and unregisters in onDestroy.
 */
package com.zaltenex.newclass.discover.author;

import android.widget.CheckBox;

import com.velrono.data.server.discover.entity.DiscoverFansBean;
import com.zaltenex.newclass.discover.adapter.LoadMorelAdapter;
import com.zaltenex.newclass.discover.model.DiscoverFansModel;
import com.zaltenex.newclass.discover.presenter.BaseLoadMorePresenter;
import com.zaltenex.newclass.discover.presenter.FansPresenter;
import com.zaltenex.newclass.discover.presenter.ui.IAuthorFollowUI;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.NamedValue;
import com.lorlanex.android.platform.exception.CodedException;
import com.lorlanex.android.platform.model.Visitable;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.service.AppRouter;
import com.lorlanex.android.service.ServiceLocator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页我的粉丝列表
 */
public class DiscoverFansFragment extends BaseLoadMoreFragment implements IAuthorFollowUI {

    @Override
    protected BaseLoadMorePresenter createPresenter() {
        return createFansPresenter();
    }

    /**
     * No arguments are set, so userId keeps its default of 0.
     */
    public static DiscoverFansFragment newInstance() {
        return new DiscoverFansFragment();
    }

    protected FansPresenter createFansPresenter(){
        // Passes itself as the IAuthorFollowUI that receives follow and unfollow results.
        return new FansPresenter(userId, this);
    }

    @Override
    protected List convertToVisitables(List datas) {
        if(datas != null && datas.size() > 0){
            List<Visitable> visitableList = new ArrayList<>();
            for (Object item : datas) {
                DiscoverFansBean data = (DiscoverFansBean)item;
                // The follow button is shown only when the list owner is the logged-in user.
                data.setShowAttention(userId == UserUtils.getUid());
                visitableList.add(new DiscoverFansModel(data));
            }
            return visitableList;
        }
        return null;
    }

    @Override
    protected void onInitListeners() {
        super.onInitListeners();

        // One listener handles both the row click, which opens the author page, and the follow
        // checkbox.
        adapter.setAttentionClickListener(new LoadMorelAdapter.OnAttentionClickListener() {
            @Override
            public void onItemClick(Visitable item, int position) {
                handleItemClick((Visitable) item, position);
            }

            public void handleItemClick(Visitable modelItem, int position) {
                if (modelItem != null && modelItem instanceof DiscoverFansModel) {
                    DiscoverFansModel data = (DiscoverFansModel)modelItem;
                    if (data.getData() != null) {
                        AppRouter.openAuthorDetail(getActivity(), data.getData().getUid());
                    }
                }
            }

            @Override
            public void onAttentionClick(CheckBox checkBox, long uId, boolean isAttention) {
                // A user who is not logged in is sent to phone login, and no request is made.
                if (!ServiceLocator.getAccountService().isLogin()) {
                    AppRouter.openPhoneLogin(getActivity());
                    return;
                }

                // isAttention is the row's current state, so a row that is already followed
                // triggers an unfollow.
                if (isAttention) {
                    ((FansPresenter)presenter).unFollowAuthor(UserUtils.getToken(), uId);
                } else {
                    ((FansPresenter)presenter).followAuthor(UserUtils.getToken(), uId);
                }
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    public void onFollowAuthorSuccess(long uId) {
        // The row is not changed here. The posted event comes back through onEvent, which also
        // updates other subscribed screens.
        EventBus.getDefault().post(NamedValue.of("discover_on_follow_author", uId));

    }

    /**
     * Finds the first DiscoverFansModel whose uid matches, sets its mutual-follow flag, adjusts
     * the fan count and redraws only that row. It does nothing if the adapter has no rows.
     */
    private void updateAttentionState(long uId, boolean isAttention) {
        if (adapter == null || adapter.getDatas() == null || adapter.getDatas().size() <= 0) {
            return;
        }

        ArrayList<Visitable> models = adapter.getDatas();
        int index = -1;
        for (int i=0; i < models.size(); ++i) {
            Visitable model = models.get(i);
            if (model instanceof DiscoverFansModel) {
                DiscoverFansModel attentionUserModel = ((DiscoverFansModel) model);
                if (attentionUserModel != null && attentionUserModel.getData() != null
                        && attentionUserModel.getData().getUid() == uId) {
                        attentionUserModel.getData().setAttendMutual(isAttention);
                        index = i;

                        String fansNumStr = attentionUserModel.getData().getFansNum();
                        try {
                            int fansNum = Integer.parseInt(fansNumStr);
                            // The count is adjusted only when the parsed value is below 1000. For
                            // example, 999 plus a follow becomes 1000 and is stored as "1k", and
                            // 500 minus an unfollow becomes "499".
                            if (fansNum < 1000) {
                                if (isAttention) {
                                    fansNum++;
                                } else {
                                    fansNum--;
                                }
                                if (fansNum == 1000) {
                                    attentionUserModel.getData().setFansNum("1k");
                                } else {
                                    attentionUserModel.getData().setFansNum(fansNum + "");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
            }
        }

        if (index != -1) {
            // The "attention" payload lets the adapter rebind just that part of the row instead of
            // the whole row.
            adapter.notifyItemChanged(index, "attention");
        }
    }

    @Override
    public void onFollowAuthorFail(Throwable e) {
        // For a CodedException its own message is shown; any other failure gets a generic toast.
        if (e instanceof CodedException) {
            ToastUtils.show(getActivity(), e.getMessage());
        } else {
            ToastUtils.show(getActivity(), "关注失败，请重试");
        }
    }

    @Override
    public void onUnFollowAuthorSuccess(long uId) {
        EventBus.getDefault().post(NamedValue.of("discover_on_unfollow_author", uId));

    }

    @Override
    public void onUnFollowAuthorFail(Throwable e) {
        if (e instanceof CodedException) {
            ToastUtils.show(getActivity(), e.getMessage());
        } else {
            ToastUtils.show(getActivity(), "取消关注失败，请重试");
        }
    }

    /**
     * EventBus calls this by the onEvent method-name convention. The value is cast to Long and
     * unboxed when passed to updateAttentionState.
     */
    public void onEvent(NamedValue namedValue) {
        if ("discover_on_follow_author".equals(namedValue.getName())) {
            Long uId = (Long)namedValue.getValue();
            updateAttentionState(uId, true);
        } else if ("discover_on_unfollow_author".equals(namedValue.getName())) {
            Long uId = (Long)namedValue.getValue();
            updateAttentionState(uId, false);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here keeps EventBus from delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
