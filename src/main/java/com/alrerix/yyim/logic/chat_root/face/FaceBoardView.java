/*
 * A chat-screen panel that holds the emoji picker and switches between it and the soft keyboard.
 * After XML inflation it adds an EmojiPageFragment into the face container and registers as a
 * keyboard listener, so opening the keyboard hides the panel. The state it shares is layoutType
 * together with the container's visibility: the click listener toggles between panel and keyboard,
 * while showLayout and hideLayout notify OnToolBoxListener. The context must be a
 * FragmentActivity, setInputEt must be called before the panel is toggled or shown, and
 * setOnToolBoxListener must be called before showing or hiding the face type, because those paths
 * call the listener without a null check.
 */
package com.alrerix.yyim.logic.chat_root.face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.logic.chat_root.model.FaceEntity;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.PreferencesToolkits;
import com.alrerix.yyim.utils.SoftKeyboardStateHelper;

public class FaceBoardView extends LinearLayout implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

    public final static int LAYOUT_TYPE_HIDE = 0;
    public final static int LAYOUT_TYPE_FACE = 1;
    private Context context;
    /**
     * Type of the panel that is currently selected; LAYOUT_TYPE_FACE is the only type apart from
     * hidden.
     */
    private int layoutType = LAYOUT_TYPE_HIDE;
    private OnToolBoxListener mFaceListener;
    private LinearLayout mRlFace;
    private EditText inputET;
    private EmojiPageFragment emojiPageFragment;

    public FaceBoardView(Context context) {

        this(context, null);
    }

    public void setInputEt(EditText et) {

        inputET = et;
    }

    public FaceBoardView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context);
    }

    public FaceBoardView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        this.context = context;
        // Inflated with no parent and then added, so the board layout becomes this view's only
        // child.
        addView(inflate(context, R.layout.chatting_face_mainboard_view, null));
    }

    /**
     * Only called when the view is inflated from XML. A view built with the single-argument
     * constructor gets no fragment and no keyboard listener, and setIsGroup and setOnImgResult
     * then do nothing.
     */
    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        addKeyboardStateListener();
        initWidget();
    }

    /**
     * 增加软键盘状态监听
     */
    private void addKeyboardStateListener() {

        new SoftKeyboardStateHelper(((Activity) getContext()).getWindow().getDecorView()).addSoftKeyboardStateListener(this);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {

        // The panel and the keyboard are never both shown: an opening keyboard always hides the
        // panel.
        hideLayout();
    }

    @Override
    public void onSoftKeyboardClosed() {

    }

    private void initWidget() {

        mRlFace = (LinearLayout) findViewById(R.id.toolbox_layout_face);
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        emojiPageFragment = new EmojiPageFragment();
        transaction.add(R.id.toolbox_layout_face, emojiPageFragment);
        // commit() schedules the transaction, so the fragment's views exist only after the
        // fragment manager runs it.
        transaction.commit();
    }

    public void setIsGroup(boolean isGroup) {

        if (emojiPageFragment != null) {
            emojiPageFragment.setGroup(isGroup);
        }
    }

    public void setOnImgResult(Intent data, boolean isGroup) {
        if (emojiPageFragment != null) {
            emojiPageFragment.setOnImgResult(data, isGroup);
        }
    }

    private void changeLayout(final int type) {

        layoutType = type;
    }

    /**
     * A click on the button for the panel that is already showing swaps it for the keyboard; any
     * other click hides the keyboard, selects type, shows the panel and keeps focus in the input
     * field.
     */
    public OnClickListener getFunctionBtnListener(final int type) {

        return new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isShow() && type == layoutType) {
                    hideLayout();
                    ToolKits.showInputMethod((Activity) context, inputET);
                } else {
                    ToolKits.hideInputMethod((Activity) context, inputET);
                    changeLayout(type);
                    showLayout();
                    inputET.requestFocus();
                }
            }
        };
    }

    /**
     * For the face type onShowFace is called twice: once right away, and again when the panel
     * becomes visible 50 ms later, after the keyboard has been asked to hide.
     */
    public void showLayout() {

        ToolKits.hideInputMethod((Activity) context, inputET);
        if (layoutType == LAYOUT_TYPE_FACE) {
            mFaceListener.onShowFace();
        }
        mRlFace.postDelayed(new Runnable() {
            @Override
            public void run() {

                mRlFace.setVisibility(VISIBLE);
                if (mFaceListener != null) {
                    mFaceListener.onShowFace();
                }
            }
        }, 50);


    }

    public boolean isShow() {

        return mRlFace.getVisibility() == VISIBLE;
    }

    /**
     * Does nothing while the panel is hidden, so repeated calls (for example several keyboard-open
     * events) report onHideFace only once.
     */
    public void hideLayout() {
        if (isShow()) {
            mRlFace.setVisibility(GONE);
            if (layoutType == LAYOUT_TYPE_FACE) {
                mFaceListener.onHideFace();
            }
        }
    }

    /**
     * Needs the fragment from onFinishInflate, because emojiPageFragment is used without a null
     * check.
     */
    public void setOnOperationListener(FaceOnOperationListener listener) {

        emojiPageFragment.setOnOperationListener(listener);
    }

    public void refreshColFace() {

        // The saved face list is reloaded only when this preference holds the string "true"; a
        // missing value defaults to "" and skips the reload.
        String facemanager = PreferencesToolkits.get(YYIMManager.contextSDK, "optFace-manager", "");
        if ("true".equals(facemanager)) {
            emojiPageFragment.getFaceImgList();
        }
    }

    public void setOnToolBoxListener(OnToolBoxListener listener) {

        mFaceListener = listener;
    }

    public interface OnToolBoxListener {
        public void onShowFace();

        public void onHideFace();
    }

    public interface FaceOnOperationListener {

        void selectedIEmoji(FaceEntity e);

        void selectedBackSpaceInIEmoji();

    }


}
