/*
 * Shows the message list for the union id held in UserInfoCache in a swipeable list: a tap marks
 * an unread entry read and opens its detail page, and a swipe menu deletes it. List, read and
 * delete requests go through _requestMessageList, _readMessage and _delMessage. Each one builds an
 * AspectJ join point and runs an advice method, which checks for the @NetworkCheck annotation and
 * for connectivity before calling the matching work method on the presenter. The presenter answers
 * through the MessageView callbacks. The loaded list is appended to mDatas, and read and delete
 * results are matched to entries through the id queues mReadingIds and mDeletingIds, oldest first.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.aspectJ.NetworkCheckAspect;
import com.cyvenor.gamesdk.util2.ActivityStack;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.entity.MessageInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.adapter.MessageAdapter;
import com.cyvenor.gamesdk.main.contract.MessageView;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.presenter.MessagePresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.NetworkUtils;
import com.cyvenor.gamesdk.util.ScreenUtil;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;
import com.cyvenor.gamesdk.widget.swipelist.SwipeMenu;
import com.cyvenor.gamesdk.widget.swipelist.SwipeMenuCreator;
import com.cyvenor.gamesdk.widget.swipelist.SwipeMenuItem;
import com.cyvenor.gamesdk.widget.swipelist.SwipeMenuListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

/**
 * 消息中心页面
 */
public class ImgoMessageListActivity extends BaseDialogActivity implements MessageView {

    private ImgoGameSDKBar mBackBar;

    private SwipeMenuListView mMessageListView;

    /**
     * The list shared with the adapter: entries are appended on load, have their status changed in
     * place on read, and are removed on delete, each time followed by an adapter refresh.
     */
    private List<MessageInfo> mDatas;

    private MessageAdapter mAdapter;

    private MessagePresenter mPresenter;

    private View mEmptyView;

    private View mLoadingFrame;

    /**
     * Ids of read requests that were sent but not yet confirmed, oldest first;
     * onReadMessageSuccess takes the head, so replies are matched in the order the requests were
     * sent.
     */
    private final List<String> mReadingIds = new ArrayList<>();

    /**
     * Ids of delete requests that were sent but not yet confirmed, oldest first. For example,
     * deleting "a" then "b" queues [a, b], and the first success removes the "a" entry.
     */
    private final List<String> mDeletingIds = new ArrayList<>();

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_message_list";
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);

        mDatas = new ArrayList<>();
        mAdapter = new MessageAdapter(this);
        mPresenter = new MessagePresenter(null, this);
        // mMessageListView is dereferenced here, so onInitializeUI must already have found it.
        mMessageListView.setAdapter(mAdapter);

        // The list is requested once per creation; the result arrives in
        // onRequestMessageListSuccess.
        _requestMessageList();
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        mBackBar = (ImgoGameSDKBar) findViewByName("id_igsb_message_list_title_bar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_message_center"));
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int id) {
                switch (id) {
                    case ImgoGameSDKBar.ComponentID.BACK:
                        //返回上一页
                        onBackPressed();
                        break;
                    case ImgoGameSDKBar.ComponentID.CLOSE:
                        // Close calls finishAll on the shared ActivityStack, while Back only
                        // leaves this page.
                        ActivityStack.getInstance().finishAll();
                        break;
                    default:
                        break;
                }
            }
        });

        mMessageListView = (SwipeMenuListView) findViewByName("lv_message_list");
        mEmptyView = findViewByName("view_message_empty");
        // AdapterView shows mEmptyView whenever the adapter has no items, for example after the
        // last message is deleted.
        mMessageListView.setEmptyView(mEmptyView);
        mLoadingFrame = findViewByName("loading_frame");
        mMessageListView.setOnItemClickListener(mItemClickListener);

        mMessageListView.setMenuCreator(mMenuCreator);
        mMessageListView.setOnMenuItemClickListener(mMenuClickListener);
    }

    /**
     * position is used as a direct index into mDatas, so the rows must stay in the same order as
     * mDatas.
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MessageInfo info = null;
            if (mDatas != null) {
                info = mDatas.get(position);
            }

            if (info == null) {
                return;
            }

            /*
              0 未读
              1 已读
             */
            if (TextUtils.equals("0", info.getStatus())) {
                String messageId = info.getId();
                // Only entries with status "0" send a read request, and the status becomes "1"
                // only when onReadMessageSuccess confirms it; the detail page opens either way.
                _readMessage(messageId);
            }

            openMessage(info);
        }
    };

    /**
     * Every row gets exactly one swipe item, which is why index 0 is the only case handled in
     * mMenuClickListener.
     */
    SwipeMenuCreator mMenuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem openItem = new SwipeMenuItem(ImgoMessageListActivity.this);

            // set item background
            openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));

            // set item width
            openItem.setWidth(ScreenUtil.dip2px(ImgoMessageListActivity.this, 80.0F));

            // set a icon
            openItem.setIcon(ResourceIds.getDrawableId("imgo_game_sdk_icon_delete"));

            // add to menu
            menu.addMenuItem(openItem);
        }
    };

    /**
     * Resolves the swiped row to its MessageInfo by position and sends a delete for its id.
     */
    SwipeMenuListView.OnMenuItemClickListener mMenuClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

            switch (index) {
                case 0:
                    MessageInfo info = null;
                    if (mDatas != null) {
                        info = mDatas.get(position);
                    }

                    if (info == null) {
                        return false;
                    }

                    String id = info.getId();
                    // With an empty id no request is sent, so onDelMessageSuccess has no request
                    // to answer.
                    if (!TextUtils.isEmpty(id)) {
                        _delMessage(id);
                    }
                    break;
                default:
                    break;
            }

            return false;
        }

    };

    @Override
    public void onExceptionInfo(ImgoExceptionInfo exceptionInfo) {
        if (!TextUtils.isEmpty(exceptionInfo.getMessage())) {
            ToastUtil.showToastShort(exceptionInfo.getMessage());
        }
        // A failed read or delete is never confirmed, so the ids still waiting are dropped.
        mReadingIds.clear();
        mDeletingIds.clear();
    }

    @Override
    public void toggleLoadingViewVisibility(boolean isVisible) {

        // Guards calls that arrive before onInitializeUI has looked up the frame; GONE also frees
        // the frame's layout space.
        if (mLoadingFrame == null) {
            return;
        }

        if (isVisible) {
            mLoadingFrame.setVisibility(View.VISIBLE);
        } else {
            mLoadingFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestMessageListSuccess(List<MessageInfo> listInfo) {

        // Appends rather than replaces, so every call adds to what is shown.
        if (mAdapter != null && mDatas != null) {

            mDatas.addAll(listInfo);

            mAdapter.setList(mDatas);
        }
    }

    @Override
    public void onReadMessageSuccess() {
        // The queue head is consumed even when no entry matches the id, so the queue stays aligned
        // with later replies. For example, with [a, b] queued, the first success marks "a" as "1"
        // and leaves [b].
        if (!mReadingIds.isEmpty() && mAdapter != null) {
            MessageInfo readMsg = findMessage(mReadingIds.remove(0));
            if (readMsg != null) {
                readMsg.setStatus("1");

                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Linear scan that returns the first entry whose id equals the given id; it returns null when
     * nothing matches or mDatas is null, and skips null entries.
     */
    private MessageInfo findMessage(String id) {
        if (mDatas != null) {
            for (MessageInfo msg : mDatas) {
                if (msg != null && TextUtils.equals(id, msg.getId())) {
                    return msg;
                }
            }
        }
        return null;
    }

    @Override
    public void onDelMessageSuccess() {
        // The ids of sent delete requests are kept in order, and the entry is found again by id
        // when the server confirms. The size check skips an empty list.
        if (mAdapter != null && mDatas != null && mDatas.size() > 0 && !mDeletingIds.isEmpty()) {
            MessageInfo delMsg = findMessage(mDeletingIds.remove(0));
            if (delMsg != null) {
                // The entry is removed by reference, not by position, so rows that shift after
                // other deletions don't matter.
                mDatas.remove(delMsg);

                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @NetworkCheck
    private void _requestMessageList() {
        // Pairs the static part with this instance, then runs the network-check advice, which
        // calls requestMessageListWork only when the network is connected.
        JoinPoint joinPoint = Factory.makeJP(requestMessageListJoinPoint, this, this);
        requestMessageListAdvice(this, joinPoint, NetworkCheckAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @NetworkCheck
    private void _readMessage(String id) {
        // The id goes into the join point arguments and is also passed directly to the advice,
        // which forwards it to readMessageWork.
        JoinPoint joinPoint = Factory.makeJP(readMessageJoinPoint, this, this, id);
        readMessageAdvice(this, id, joinPoint, NetworkCheckAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @NetworkCheck
    private void _delMessage(String id) {
        JoinPoint joinPoint = Factory.makeJP(delMessageJoinPoint, this, this, id);
        // The id travels the same way as in _readMessage, ending in delMessageWork.
        delMessageAdvice(this, id, joinPoint, NetworkCheckAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPresenter != null) {
            // Lets the presenter release what it holds once the page is gone.
            mPresenter.onDestroy();
        }
    }

    private void openMessage(MessageInfo info) {
        //跳转 详情页
        ImgoMessageDetailActivity.openDetail(this, info);
    }

    /**
     * Static join point parts, built once by the static initializer before any instance can call
     * the underscore methods.
     */
    private static JoinPoint.StaticPart requestMessageListJoinPoint = null;
    private static JoinPoint.StaticPart readMessageJoinPoint = null;
    private static JoinPoint.StaticPart delMessageJoinPoint = null;

    private static void initJoinPoints() {
        //定义 aspectj 切入点
        Factory factory=new Factory("ImgoMessageListActivity.java", ImgoMessageListActivity.class);
        // The advice gets its Method back from this signature, so the method names and parameter
        // types here must match the methods above.
        requestMessageListJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "_requestMessageList", "com.cyvenor.gamesdk.main.activity.usercenter.ImgoMessageListActivity", "", "", "", "void"), 155);
        readMessageJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "_readMessage", "com.cyvenor.gamesdk.main.activity.usercenter.ImgoMessageListActivity", "java.lang.String", "messageId", "", "void"), 162);
        delMessageJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "_delMessage", "com.cyvenor.gamesdk.main.activity.usercenter.ImgoMessageListActivity", "java.lang.String", "messageId", "", "void"), 169);
    }

    static {
        initJoinPoints();
    }

    //请求后台 消息列表
    private static final void requestMessageListWork(ImgoMessageListActivity activity, JoinPoint joinPoint) {
        if (activity.mPresenter != null) {
            // The union id is read at request time, not stored by the activity.
            activity.mPresenter.requestMessageList(UserInfoCache.getInstance().getUnionId());
        }
    }

    //请求后台 消息列表 aop 切片
    private static final void requestMessageListAdvice(ImgoMessageListActivity activity, JoinPoint joinPoint, NetworkCheckAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Nothing is sent unless the method carries @NetworkCheck. When it does and there is no
        // connection, showToast decides whether the user sees a network-unavailable message.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (!method.isAnnotationPresent(NetworkCheck.class)) {
            return;
        }
        NetworkCheck curEvent = method.getAnnotation(NetworkCheck.class);
        if (curEvent == null) {
           return;
        }
        boolean showToast=curEvent.showToast();
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(ImgoGameApplicationWrapper.getAppContext());
        if (isNetworkConnected) {
            requestMessageListWork(activity, proceedingJoinPoint);
        } else {
            if(showToast) {
                ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_network_unavailable"));
            }
        }
    }

    //已读 消息
    private static final void readMessageWork(ImgoMessageListActivity activity, String id, JoinPoint joinPoint) {
        if (activity.mPresenter != null) {
            // The id is queued only when the request is really handed to the presenter, so the
            // queue holds one entry per sent request.
            activity.mReadingIds.add(id);
            activity.mPresenter.readMessage(id);
        }
    }

    //已读 消息 aop 切面
    private static final void readMessageAdvice(ImgoMessageListActivity activity, String id, JoinPoint joinPoint, NetworkCheckAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Same gatekeeping as requestMessageListAdvice, but it forwards the message id.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (!method.isAnnotationPresent(NetworkCheck.class)) {
            return;
        }
        NetworkCheck curEvent = method.getAnnotation(NetworkCheck.class);
        if (curEvent == null) {
            return;
        }
        boolean showToast=curEvent.showToast();
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(ImgoGameApplicationWrapper.getAppContext());
        if (isNetworkConnected) {
            readMessageWork(activity, id, proceedingJoinPoint);
        } else {
            if(showToast) {
                ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_network_unavailable"));
            }
        }
    }

    //删除消息
    private static final void delMessageWork(ImgoMessageListActivity activity, String id, JoinPoint joinPoint) {
        if (activity.mPresenter != null) {
            // The id is queued before the request goes out, so it is waiting in order when
            // onDelMessageSuccess arrives.
            activity.mDeletingIds.add(id);
            activity.mPresenter.delMessage(id);
        }
    }

    //删除消息 aop 切面
    private static final void delMessageAdvice(ImgoMessageListActivity activity, String id, JoinPoint joinPoint, NetworkCheckAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Same gatekeeping as the other advice methods; when offline, no id is queued and no
        // request is sent.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (!method.isAnnotationPresent(NetworkCheck.class)) {
            return;
        }

        NetworkCheck curEvent = method.getAnnotation(NetworkCheck.class);
        if (curEvent == null) {
            return;
        }
        boolean showToast=curEvent.showToast();
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(ImgoGameApplicationWrapper.getAppContext());
        if (isNetworkConnected) {
            delMessageWork(activity, id, proceedingJoinPoint);
        } else {
            if(showToast) {
                ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_network_unavailable"));
            }
        }
    }

}
