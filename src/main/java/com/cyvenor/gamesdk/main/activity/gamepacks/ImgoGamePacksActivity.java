/*
 * Shows the cached user's game gift packs in a dialog screen, lets the user exchange a pack for a
 * code, and opens a pack's details in a popup. Data initialization asks GamePacksPresenter for the
 * list, and the presenter answers through the GamePacksView callbacks here with rows, a redeemed
 * code, loading state or an error. Fetching and exchanging both go through a wrapper that builds
 * an AspectJ join point, reads the NetworkCheck annotation from the reflected method, and runs the
 * real body only when a network is connected. The row of the last exchange tap is shared state
 * that links the tap to the later success callback.
 */
package com.cyvenor.gamesdk.main.activity.gamepacks;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.aspectJ.NetworkCheckAspect;
import com.cyvenor.gamesdk.entity.GamePacksInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.adapter.GamePacksAdapter;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.GamePacksView;
import com.cyvenor.gamesdk.main.params.GamePacksParams;
import com.cyvenor.gamesdk.main.presenter.GamePacksPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.NetworkUtils;
import com.cyvenor.gamesdk.util.RecyclerViewHelper;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.util2.ActivityStack;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.ImgoCommonDialog;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;
import com.cyvenor.gamesdk.widget.divider.VerticalLayoutDivider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class ImgoGamePacksActivity extends BaseDialogActivity implements GamePacksView {

    /**
     * Static descriptions of the two annotated methods, filled once by initJoinPoints from the
     * static initializer; requestGamePacks and exchange pass them to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart requestGamePacksJoinPoint = null;
    private static JoinPoint.StaticPart exchangeJoinPoint = null;

    private ImgoGameSDKBar mBackBar;
    private View mEmptyView;
    private RecyclerView mGamePacksRecycler;
    private View mLoadingFrame;

    private GamePacksPresenter mPresenter;
    /**
     * Rows shown by the adapter: each successful list response is appended here and passed again
     * through setDatas, and an exchange result sets the code on one element.
     */
    private List<GamePacksInfo> mDatas;
    private GamePacksAdapter mAdapter;
    /**
     * Row of the latest exchange tap; -1 means no tap yet. exchangeGamePacksSuccess writes the
     * returned code into this row.
     */
    private int mClickedPosition = -1;
    /**
     * An exchange tap records its row before starting the request, so exchangeGamePacksSuccess
     * knows which row to update; a detail tap opens the popup.
     */
    private GamePacksAdapter.OnEventListener mListener = new GamePacksAdapter.OnEventListener() {
        @Override
        public void onExchange(GamePacksInfo info, int pos) {
            mClickedPosition = pos;
            exchange(info.getId());
        }

        @Override
        public void onShowDetail(GamePacksInfo info) {
            openDetailDialog(info);
        }
    };

    /**
     * Builds a one-button dialog whose body is the pack content parsed as HTML; a null info shows
     * nothing, and no dialog is shown once the activity is finishing.
     */
    private void openDetailDialog(GamePacksInfo info) {
        if (info == null) return;
        ImgoCommonDialog dialog = new ImgoCommonDialog(this);
        dialog.setTitle("礼包详情");
        dialog.setContent(Html.fromHtml(info.getContent()));
        dialog.setCancelable(true);
        dialog.setLeftButtonVisible(false);
        dialog.setRightButton(ResourceIds.getStringId("imgo_game_sdk_string_confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInterfaceHelper.dismiss(dialog);
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * A null or empty code, or no clipboard service, returns without copying and without the
     * success toast.
     */
    private void putTextIntoClip(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) ImgoGameApplicationWrapper.getSystemService(Context.CLIPBOARD_SERVICE);
        if (null == clipboardManager) {
            return;
        }
        // 将文本内容放到系统剪贴板里。
        clipboardManager.setPrimaryClip(ClipData.newPlainText("ImgoGamePacksCDK", code));
        ToastUtil.showToastShort("兑换成功,礼包码已经复制到剪贴板");
    }

    /**
     * Wraps the call in a join point and hands it to requestGamePacksWithNetworkCheck, which
     * decides whether the request body runs.
     */
    @NetworkCheck
    private void requestGamePacks() {
        JoinPoint point = Factory.makeJP(requestGamePacksJoinPoint, this, this);
        requestGamePacksWithNetworkCheck(this, point, NetworkCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * Asks the presenter for the list of the cached union id; does nothing before onInitializeData
     * has created the presenter.
     */
    private static final void requestGamePacksInternal(ImgoGamePacksActivity outer, JoinPoint jp) {
        if (outer.mPresenter != null) {
            outer.mPresenter.requestGamePacksList(UserInfoCache.getInstance().getUnionId());
        }
    }

    /**
     * Without a NetworkCheck annotation on the reflected method the request is skipped entirely.
     * With a connection the body runs; without one it is dropped, with a toast only when showToast
     * is true. Nothing here retries the request.
     */
    private static final void requestGamePacksWithNetworkCheck(ImgoGamePacksActivity outer, JoinPoint jp, NetworkCheckAspect aspect, ProceedingJoinPoint joinPoint) {
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        if (!method.isAnnotationPresent(NetworkCheck.class)) {
            return;
        }
        NetworkCheck annotation = method.getAnnotation(NetworkCheck.class);
        if (null == annotation) {
            return;
        }
        boolean showToast = annotation.showToast();
        if (NetworkUtils.isNetworkConnected(ImgoGameApplicationWrapper.getAppContext())) {
            requestGamePacksInternal(outer, joinPoint);
        } else {
            if (showToast) {
                ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_network_unavailable"));
            }
        }
    }

    /**
     * Same pattern as requestGamePacks, with the gift id carried as the join point argument and
     * passed through to the body.
     */
    @NetworkCheck
    private void exchange(String giftId) {
        JoinPoint point = Factory.makeJP(exchangeJoinPoint, this, this, giftId);
        exchangeWithNetworkCheck(this, giftId, point, NetworkCheckAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * Builds the exchange parameters from the tapped pack id and the cached union id.
     */
    private static final void exchangeInternal(ImgoGamePacksActivity outer, String giftId, JoinPoint jp) {
        if (outer.mPresenter != null) {
            GamePacksParams params = new GamePacksParams();
            params.gamePacksId = giftId;
            params.unionId = UserInfoCache.getInstance().getUnionId();
            outer.mPresenter.exchangeGamePacks(params);
        }
    }

    /**
     * Same gate as requestGamePacksWithNetworkCheck; a skipped exchange leaves mClickedPosition
     * holding the tapped row.
     */
    private static final void exchangeWithNetworkCheck(ImgoGamePacksActivity outer, String giftId, JoinPoint jp, NetworkCheckAspect aspect, ProceedingJoinPoint joinPoint) {
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        if (!method.isAnnotationPresent(NetworkCheck.class)) {
            return;
        }
        NetworkCheck annotation = method.getAnnotation(NetworkCheck.class);
        if (null == annotation) {
            return;
        }
        boolean showToast = annotation.showToast();
        if (NetworkUtils.isNetworkConnected(ImgoGameApplicationWrapper.getAppContext())) {
            exchangeInternal(outer, giftId, joinPoint);
        } else {
            if (showToast) {
                ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_network_unavailable"));
            }
        }
    }

    @Override
    public void finish() {
        // A result set later, as at destroy, would reach the caller as RESULT_CANCELED.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_game_packs";
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        // Views are looked up by name in the layout named by obtainLayoutName.
        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_game_packs_title_bar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_game_packs"));
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int index) {
                // 1: back, 2: close
                switch (index) {
                    case ImgoGameSDKBar.ComponentID.BACK:
                        onBackPressed();
                        break;
                    case ImgoGameSDKBar.ComponentID.CLOSE:
                        // Close calls finishAll on ActivityStack instead of finishing only this
                        // screen.
                        ActivityStack.getInstance().finishAll();
                        break;
                }
            }
        });
        mEmptyView = findViewByName("view_game_packs_empty");
        mGamePacksRecycler = (RecyclerView) findViewByName("rv_game_packs_list");
        mGamePacksRecycler.setLayoutManager(new LinearLayoutManager(this));
        mGamePacksRecycler.addItemDecoration(new VerticalLayoutDivider(this, 0.5f, Color.parseColor("#cbcbcb")));
        mLoadingFrame = findViewByName("loading_frame");
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // new一个Presenter
        mPresenter = new GamePacksPresenter(null, this);
        // 初始化数据列表
        mDatas = new ArrayList<>();
        // mDatas and mAdapter are created before requestGamePacks runs below, since
        // requestGamePacksListSuccess skips adding rows while either is null.
        mAdapter = new GamePacksAdapter(this);
        // 给RecyclerView设置自己的Adapter
        mGamePacksRecycler.setAdapter(mAdapter);
        // 给自己的Adapter设置监听器
        mAdapter.setOnItemClickListener(mListener);
        // 网络请求
        requestGamePacks();
    }

    @Override
    public void toggleLoadingViewVisibility(boolean show) {
        // Ignores calls that arrive before onInitializeUI has found the loading view.
        if (null == mLoadingFrame) {
            return;
        }
        mLoadingFrame.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void requestGamePacksListSuccess(List<GamePacksInfo> dats) {
        // Appends rather than replaces, so a second successful response adds its packs after the
        // existing rows; the empty-state view is then chosen from mDatas either way.
        if (null != mAdapter && null != mDatas) {
            mDatas.addAll(dats);
            mAdapter.setDatas(mDatas);
        }
        RecyclerViewHelper.showEmpty(mGamePacksRecycler, mEmptyView, mDatas);
    }

    @Override
    public void exchangeGamePacksSuccess(String giftCode) {
        putTextIntoClip(giftCode);
        // Example: tapping row 2 sets mClickedPosition to 2, so the returned code is stored on
        // element 2 of mDatas and row 2 is redrawn.
        if (mClickedPosition != -1 && null != mDatas && mDatas.size() > 0) {
            mDatas.get(mClickedPosition).setCode(giftCode);
        }
        if (null != mAdapter) {
            mAdapter.notifyItemChanged(mClickedPosition);
        }
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo info) {
        // Errors from both requests arrive here; the empty-state view is refreshed from the
        // current rows.
        if (!TextUtils.isEmpty(info.getMessage())) {
            ToastUtil.showToastShort(info.getMessage());
        }
        RecyclerViewHelper.showEmpty(mGamePacksRecycler, mEmptyView, mDatas);
    }

    static {
        initJoinPoints();
    }

    /**
     * Registers one method-execution static part per annotated method, with its name, declaring
     * type, parameter type and name, and void return.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ImgoGamePacksActivity.java", ImgoGamePacksActivity.class);
        requestGamePacksJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "requestGamePacks", "com.cyvenor.gamesdk.main.activity.gamepacks.ImgoGamePacksActivity", "", "", "", "void"), 127);
        exchangeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "exchange", "com.cyvenor.gamesdk.main.activity.gamepacks.ImgoGamePacksActivity", "java.lang.String", "gamePacksId", "", "void"), 134);
    }
}
