/*
 * Shows a native Android text field over the Unity view at a rectangle that Unity supplies, and
 * reports back to the Unity object "Main" through UnitySendMessage. The static entry points drive
 * one lazily created instance. showEditBox parses the JSON into U3dEditBoxParam, converts it to
 * pixel values in JavaParam, builds a full-screen translucent Dialog holding a FrameLayout and an
 * InnerEditBox, then focuses the box and raises the keyboard after 200 ms. Every layout pass runs
 * calcKeyboardAndOffset, which lifts the box above the keyboard, reports the lift to Unity and
 * closes everything once the keyboard goes away. closeEditBox is the single teardown path and
 * sends the close notice last.
 */
package com.zensatra.support;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android原生编辑框逻辑类
 */
public class EditBoxSupport {
    // 通知编辑框内容回车的回调方法名
    public static final String NOTIFY_RESULT = "OnEditBoxResult";
    // 通知编辑框内容改变的回调方法名
    public static final String NOTIFY_TEXT_CHANGE = "OnEditBoxTextChange";
    // 通知编辑框高度偏移改变的回调方法名
    public static final String NOTIFY_OFFSET_CHANGED = "OnEditBoxHeightChange";
    // 通知编辑框关闭的回调方法名
    public static final String NOTIFY_CLOSE = "OnEditBoxClose";
    // 通知的GameObject的名字
    public static final String NOTIFY_COMPONENT_NAME = "Main";

    // 键盘回车键类型：发送
    private static final int kKeyboardReturnTypeSend = 2;
    // 键盘回车键类型：搜索
    private static final int kKeyboardReturnTypeSearch = 3;
    // 键盘回车键类型：前往
    private static final int kKeyboardReturnTypeGo = 4;
    // 输入模式：任意内容
    private static final int kEditBoxInputModeAny = 0;
    // 输入模式：邮件地址
    private static final int kEditBoxInputModeEmailAddr = 1;
    // 输入模式：纯数字
    private static final int kEditBoxInputModeNumeric = 2;
    // 输入模式：电话
    private static final int kEditBoxInputModePhoneNumber = 3;
    // 输入模式：网址
    private static final int kEditBoxInputModeUrl = 4;
    // 输入模式：小数
    private static final int kEditBoxInputModeDecimal = 5;
    // 输入标识：秘密输入
    private static final int kEditBoxInputFlagPassword = 0;
    // 输入标识：敏感信息，不提供输入建议
    private static final int kEditBoxInputFlagSensitive = 1;
    // 每个单词首字母大写
    private static final int kEditBoxInputFlagInitialCapsWord = 2;
    // 句子首字母大写
    private static final int kEditBoxInputFlagInitialCapsSentence = 3;
    // 所有字母大写
    private static final int kEditBoxInputFlagInitialCapsAllCharacters = 4;

    // 单例
    private static EditBoxSupport singleton;

    /*************************** 单例对外方法 ****************************/

    // 显示编辑框
    public static void ShowEditBox(Activity activity, UnityPlayer unityPlayer, String json) {
        // The instance is built only once, so the activity and player passed on later calls are
        // ignored; each call still opens a new box from the new JSON.
        if (singleton == null) {
            singleton = new EditBoxSupport(activity, unityPlayer);
        }
        singleton.showEditBox(json);
    }

    // 关闭编辑框
    public static void CloseEditBox() {
        // Does nothing if no box was ever shown; otherwise it hides the keyboard and tears down,
        // which also sends the offset-zero and close notices.
        if (singleton != null) {
            singleton.closeEditBox(true);
        }
    }

    // 设置编辑框内的文本
    public static void SetString(String input) {
        // Setting the text fires the TextWatcher, so the length limit is applied and Unity gets a
        // text-change notice.
        if (singleton != null && singleton.editBox != null) {
            singleton.editBox.setText(input);
        }
    }

    // 上次通知U3d整个编辑框高度偏移
    private int lastNotifiedOffset = 0;

    // 外引变量集合
    private final Activity activity;
    // 外引变量集合
    private final UnityPlayer unityPlayer;
    // U3d传递过来的参数集合
    private final U3dEditBoxParam uParam = new U3dEditBoxParam();
    // java转换好的参数集合
    private final JavaParam jParam = new JavaParam();
    // 当前弹窗对象
    private Dialog dialog;
    // 当前的编辑框对象
    private InnerEditBox editBox;
    // 当前窗口的布局，最上层的
    private FrameLayout layout;
    // 延迟打开任务所用的Handler
    private Handler delayOpenHandler;
    // 上一次的逻辑视图大小集合
    private final Rect lastViewRect = new Rect();

    // 单例的构造方法
    public EditBoxSupport(Activity activity, UnityPlayer unityPlayer) {
        this.activity = activity;
        this.unityPlayer = unityPlayer;
    }

    /**
     * Builds a fresh dialog and box on every call. Parameters must be parsed before any view reads
     * jParam sizes, and the dialog must be shown before focus and keyboard are requested.
     */
    private void showEditBox(String json) {
        // An open box is fully closed first, so Unity sees a close notice before the new one
        // appears.
        if (dialog != null) {
            closeEditBox(true);
        }

        // JSON解析
        uParam.parseJson(json);
        // 参数初始化
        jParam.parseParam(unityPlayer, uParam);

        // 弹窗和布局的初始化
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
            // When closeEditBox caused the dismiss, dialog is already null, so this nested close
            // returns at once; otherwise stopping the dialog tears everything down.
            @Override
            protected void onStop() {
                super.onStop();
                // dialog onstop的时候关闭整个页面
                closeEditBox(true);
            }

            // dialog的OnTouch方法，用于穿透点击实现
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (event == null) return false;

                // 获取事件发生的X、Y
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                // 获取编辑框View、本地布局View的各自坐标
                int editX = (int) editBox.getX();
                int editY = (int) editBox.getY();
                // Hit test in screen coordinates: the layout's screen origin plus the box
                // position, with the same width and height (boxHeight + offsetHeight) the box was
                // given.
                int[] location = new int[2];
                layout.getLocationOnScreen(location);

                // 如果点击的是编辑框实际位置，则让内容进行处理
                if (x >= (location[0] + editX) && x <= (editX + location[0] + jParam.boxWidth)
                        && y >= location[1] + editY && y <= (editY + location[1] + jParam.boxHeight + jParam.offsetHeight)) {
                    // The box reads the touch in its own coordinates.
                    event.setLocation(event.getRawX() - location[0] - editX, event.getRawY() - location[1] - editY);
                    // The dialog consumes every touch by returning true, so the box only receives
                    // touches passed to it here.
                    editBox.onTouchEvent(event);
                } else {
                    // 如果点击了非编辑框区域，则看是否需要释放点击事件
                    if (!uParam.ignoreOutSideTouch) {
                        CloseEditBox();
                    } else {
                        // A pass-through touch is shifted down by the top of the last visible
                        // frame and replayed through the activity, so it reaches the Unity view
                        // under the dialog.
                        event.offsetLocation(0, lastViewRect.top);
                        activity.dispatchTouchEvent(event);
                    }
                }
                return true;
            }
        };
        // layout的初始化，用于计算状态栏、键盘的高度
        layout = new FrameLayout(dialog.getContext());
        // 当逻辑屏幕大小发生改变时监听
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Fires on every layout pass, including the one the keyboard causes;
            // calcKeyboardAndOffset returns early when the visible frame is unchanged.
            @Override
            public void onGlobalLayout() {
                calcKeyboardAndOffset();
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        dialog.setContentView(layout, layoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // editBox的初始化
        editBox = new InnerEditBox(dialog.getContext());
        // Inside the FrameLayout only the width and height of these params take effect; the box is
        // placed by setX and setY below.
        AbsoluteLayout.LayoutParams editBoxLayoutParams = new AbsoluteLayout.LayoutParams(jParam.boxWidth, jParam.boxHeight + jParam.offsetHeight, 0, 0);
        layout.addView(editBox, editBoxLayoutParams);

        // 初始化时，editBox坐标放在可视范围之外，待键盘弹出后在calcKeyboardAndOffset中复位
        int[] location = new int[2];
        layout.getLocationOnScreen(location);
        // x is fixed now, relative to the layout's screen origin; y parks the box below the
        // visible area until calcKeyboardAndOffset positions it.
        editBox.setX(jParam.boxX - location[0]);
        editBox.setY(5000 - location[1]);

        // 回车事件的接收
        editBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (editBox == null) return false;
                // 回车键回调
                if (actionId == EditorInfo.IME_NULL && (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN)) {
                    // This declines the Enter key-up and an IME_NULL with no event, so one Enter
                    // press submits once; other action ids such as send, search, go or done fall
                    // through and submit.
                    return false;
                }
                // Sends the whole text to Unity, then either tears down or clears the field, and
                // clearing fires another text-change notice.
                notifyU3dResult(editBox.getText().toString());
                if (uParam.shouldCloseAfterSend)
                    closeEditBox(true);
                else
                    editBox.setText("");
                return true;
            }
        });
        // 监听editBox内容改变，以便截断超长字符串操作
        editBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 中文字符计为2个长度，超出最大长度时删除超出的部分
                String newStr = editable.toString();
                if (newStr.length() <= 0) return;
                int index;
                int progress = 0;
                char[] chars = newStr.toCharArray();
                // Counts chars in the range 0x4E00–0x9FBB as 2 and others as 1, stopping at the
                // first char that exceeds the limit. With maxLength 5 and "ab中文", the running
                // totals are 1, 2, 4, 6, so the loop breaks at index 3.
                for (index = 0; index < chars.length; index++) {
                    progress += chars[index] >= 0x4E00 && chars[index] <= 0x9FBB ? 2 : 1;
                    if (progress > uParam.maxLength) {
                        break;
                    }
                }
                if (progress > uParam.maxLength) {
                    // Removes everything from the overflowing char on; "ab中文" becomes "ab中". The
                    // edit re-enters afterTextChanged with text that now fits.
                    editable.delete(index, newStr.length());
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (editBox == null) return;
                // The start argument is replaced by the caret position, and the message is
                // "caret.text", e.g. "3.abc".
                start = editBox.getSelectionStart();
                notifyU3dTextChanged(start + "." + editBox.getText().toString());
            }
        });

        // 构建Style
        editBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, jParam.fontSize);
        // The listeners are already attached, so the initial content is truncated and reported to
        // Unity like typed text.
        editBox.setText(uParam.content);
        editBox.setTextColor(uParam.color);
        editBox.setGravity(uParam.isCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL);

        // 构建信息
        int inputType = editBox.getImeOptions();
        switch (uParam.inputMode) {
            case kEditBoxInputModeAny:
                // 多行输入时增加多行Flag
                inputType |= InputType.TYPE_CLASS_TEXT | (uParam.multiline ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0);
                break;
            case kEditBoxInputModeEmailAddr:
                inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case kEditBoxInputModeNumeric:
                inputType |= InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case kEditBoxInputModePhoneNumber:
                inputType |= InputType.TYPE_CLASS_PHONE;
                break;
            case kEditBoxInputModeUrl:
                inputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            case kEditBoxInputModeDecimal:
                inputType |= InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            default:
                inputType |= InputType.TYPE_CLASS_TEXT;
                break;
        }

        // Adds at most one variation or flag: 0 maps to the password variation, and values outside
        // 0–4 add nothing.
        switch (uParam.inputFlag) {
            case kEditBoxInputFlagPassword:
                inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case kEditBoxInputFlagSensitive:
                inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;
            case kEditBoxInputFlagInitialCapsWord:
                inputType |= InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                break;
            case kEditBoxInputFlagInitialCapsSentence:
                inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                break;
            case kEditBoxInputFlagInitialCapsAllCharacters:
                inputType |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                break;
        }
        editBox.setInputType(inputType);
        // The no-extract flag keeps the keyboard from covering the screen with its own editor;
        // returnType picks the action key, with done as the default.
        int imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        switch (uParam.returnType) {
            case kKeyboardReturnTypeSend:
                imeOptions |= EditorInfo.IME_ACTION_SEND;
                break;
            case kKeyboardReturnTypeSearch:
                imeOptions |= EditorInfo.IME_ACTION_SEARCH;
                break;
            case kKeyboardReturnTypeGo:
                imeOptions |= EditorInfo.IME_ACTION_GO;
                break;
            default:
                imeOptions |= EditorInfo.IME_ACTION_DONE;
                break;
        }
        editBox.setImeOptions(imeOptions);

        // dialog显示
        dialog.show();
        // 每次弹新Dialog前，清空弹框偏移
        lastNotifiedOffset = 0;
        // Resetting both makes the first layout after showing count as a change, and lets the
        // first nonzero offset be sent.
        lastViewRect.setEmpty();

        // 延迟200毫秒后设置焦点并弹出键盘
        delayOpenHandler = new Handler();
        // Each open gets its own Handler as a token. closeEditBox nulls the field and a later open
        // replaces it, so a stale delayed task sees a mismatch and exits.
        final Handler thisHandler = delayOpenHandler;
        thisHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (delayOpenHandler != thisHandler) return;
                delayOpenHandler = null;
                // 点开后也默认把输入焦点放上输入框
                if (editBox == null) return;
                editBox.requestFocus();
                editBox.setSelection(editBox.length());
                // 调用键盘显示
                InputMethodManager manager = (InputMethodManager) dialog.getContext()
                        .getSystemService(Service.INPUT_METHOD_SERVICE);
                manager.showSoftInput(editBox, 0);
                // Called directly so the box is placed even if no further layout pass follows the
                // keyboard request.
                calcKeyboardAndOffset();
            }
        }, 200);
    }

    /**
     * handleKeyboard is false when the keyboard has already closed itself.
     */
    private void closeEditBox(boolean handleKeyboard) {
        delayOpenHandler = null;
        if (dialog == null) return;
        // 调用键盘隐藏
        if (handleKeyboard) {
            InputMethodManager manager = (InputMethodManager) dialog.getContext()
                    .getSystemService(Service.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(editBox.getWindowToken(), 0);
        }
        // 告知U3d控制的EditBox偏移
        notifyU3dOffsetChanged(0);
        // 最后清空引用并关闭弹窗
        Dialog temp = dialog;
        // Fields are cleared before dismiss, so the onStop re-entry and any later layout or
        // delayed callbacks find null and stop.
        dialog = null;
        editBox = null;
        layout = null;
        temp.dismiss();
        // 告知U3d主体编辑框已关闭
        notifyU3dClose();
    }

    /**
     * Reads the visible window frame, which shrinks when the keyboard is up, and derives how far
     * the box must rise to stay above it.
     */
    private void calcKeyboardAndOffset() {
        if (layout == null) return;
        Rect viewRect = new Rect();
        layout.getWindowVisibleDisplayFrame(viewRect);
        if (lastViewRect.equals(viewRect)) return;

        // 检测键盘被关闭的情况（可见区域恢复为整个Activity高度）
        if (lastViewRect.bottom != 0
                && lastViewRect.bottom != jParam.activityHeight
                && viewRect.bottom == jParam.activityHeight) {
            // A shrunken frame that returns to the full player height means the keyboard was
            // dismissed by the user, so the box closes without hiding the keyboard again.
            closeEditBox(false);
            return;
        }

        // 更新旧的位置信息
        lastViewRect.set(viewRect);
        // 计算逻辑坐标系向上的偏移量，这个数值不小于0，当不足以遮挡输入框全部视野时，停滞不动
        int offset = Math.max(0, (jParam.boxY + jParam.boxHeight - viewRect.bottom));
        // With boxY 1640, boxHeight 80 and a frame bottom of 1100, the offset is 1720 − 1100 = 620
        // px; a frame bottom below the box gives 0.
        notifyU3dOffsetChanged(offset);

        // 根据偏移量将编辑框移到键盘上方
        int[] location = new int[2];
        layout.getLocationOnScreen(location);
        // Moves the box to its target y, shifted by offsetY (half a font size) and raised by the
        // offset, relative to the layout's screen origin.
        if (editBox != null) editBox.setY(jParam.boxY + jParam.offsetY - location[1] - offset);
    }

    private void notifyU3dOffsetChanged(int offset) {
        // Negative values become 0. Only changes are sent, converted to Unity units; at toU3dScale
        // 0.5, 620 px is sent as "310.0".
        offset = offset < 0 ? 0 : offset;
        if (lastNotifiedOffset != offset) {
            lastNotifiedOffset = offset;
            UnityPlayer.UnitySendMessage(NOTIFY_COMPONENT_NAME, NOTIFY_OFFSET_CHANGED, Double.toString(jParam.toU3d(offset)));
        }
    }

    private void notifyU3dResult(String result) {
        UnityPlayer.UnitySendMessage(NOTIFY_COMPONENT_NAME, NOTIFY_RESULT, result);
    }

    private void notifyU3dTextChanged(String result) {
        UnityPlayer.UnitySendMessage(NOTIFY_COMPONENT_NAME, NOTIFY_TEXT_CHANGE, result);
    }

    private void notifyU3dClose() {
        UnityPlayer.UnitySendMessage(NOTIFY_COMPONENT_NAME, NOTIFY_CLOSE, "");
    }

    /**
     * Raw values from Unity in its screen units. The boxY formula treats y as measured upward from
     * the bottom edge.
     */
    private static class U3dEditBoxParam {
        public float screenWidth;
        public float screenHeight;

        public float viewWidth;
        public float viewHeight;
        public float viewX;
        public float viewY;

        public float x;
        public float y;
        public float width;
        public float height;

        public boolean ignoreOutSideTouch;
        public String title;
        public String content;
        // 输入模式，InputMode
        public int inputMode;
        // 输入标志
        public int inputFlag;
        // 回车键类型
        public int returnType;
        // 字符颜色
        public int color;
        // 最大长度（中文字符计为2）
        public float maxLength;
        // 是否多行输入
        public boolean multiline;
        // 字体尺寸，U3D坐标系下的尺寸
        public float fontSize;
        // 完成输入后，是否关闭编辑框
        public boolean shouldCloseAfterSend;
        // 是否开启内容居中
        public boolean isCenter;

        /**
         * Any missing or mistyped key throws, and the exception is only printed. Fields read
         * before that key take the new values; the rest keep those from the previous call.
         */
        public void parseJson(String jsonStr) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                viewX = (float) json.getDouble("viewX");
                viewY = (float) json.getDouble("viewY");
                viewWidth = (float) json.getDouble("viewWidth");
                viewHeight = (float) json.getDouble("viewHeight");
                // Read as an int, so a fractional width is cut before it is used in the scale
                // factors.
                screenWidth = json.getInt("screenWidth");
                screenHeight = (float) json.getDouble("screenHeight");

                x = (float) json.getDouble("x");
                y = (float) json.getDouble("y");
                width = (float) json.getDouble("width");
                height = (float) json.getDouble("height");

                title = json.getString("title");
                content = json.getString("content");

                inputMode = json.getInt("inputMode");
                inputFlag = json.getInt("inputFlag");
                returnType = json.getInt("returnType");

                color = json.getInt("color");
                maxLength = json.getInt("maxLength");

                ignoreOutSideTouch = json.getBoolean("ignoreOutSideTouch");

                multiline = json.getBoolean("multiline");
                fontSize = (float) json.getDouble("fontSize");

                shouldCloseAfterSend = json.getBoolean("shouldCloseAfterSend");
                // The key is the lower-case "iscenter".
                isCenter = json.getBoolean("iscenter");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pixel values derived from U3dEditBoxParam and the current UnityPlayer size; all boxes use
     * the same width-based scale on both axes.
     */
    private static class JavaParam {
        public int activityWidth;
        public int activityHeight;
        public float activityX;
        public float activityY;

        public float toJavaScale;
        public float toU3dScale;

        public int boxX;
        public int boxY;
        public int boxWidth;
        public int boxHeight;

        public int fontSize;
        public int offsetY;
        public int offsetHeight;

        public void parseParam(UnityPlayer unityPlayer, U3dEditBoxParam uParam) {
            this.activityX = unityPlayer.getX();
            this.activityY = unityPlayer.getY();
            this.activityWidth = unityPlayer.getWidth();
            this.activityHeight = unityPlayer.getHeight();

            // With the player 1080 px wide and a Unity width of 540, toJavaScale is 2 and
            // toU3dScale is 0.5.
            this.toJavaScale = activityWidth / uParam.screenWidth;
            this.toU3dScale = uParam.screenWidth / activityWidth;

            this.boxX = (int) toJava(uParam.x);
            // Flips y to top-down pixels: with a height of 1920, y 100 and height 40, boxY = 1920
            // − (140 × 2) = 1640.
            this.boxY = this.activityHeight - (int) toJava(uParam.y + uParam.height);
            this.boxWidth = (int) toJava(uParam.width);
            this.boxHeight = (int) toJava(uParam.height);

            this.fontSize = (int) toJava(uParam.fontSize);
            // 编辑框向上偏移半个字号，高度额外增加一个字号
            this.offsetY = -fontSize / 2;
            // A Unity font size of 20 gives fontSize 40 px, so offsetY is −20 and the box grows by
            // 40 px.
            this.offsetHeight = fontSize;
        }

        public float toU3d(float java) {
            return java * toU3dScale;
        }

        public float toJava(float u3d) {
            return u3d * toJavaScale;
        }
    }

    /**
     * 弹窗内使用的编辑框，按返回键时关闭编辑框
     */
    private static class InnerEditBox extends EditText {

        @Override
        public boolean dispatchKeyEventPreIme(KeyEvent event) {
            // Runs before the keyboard sees the key, so Back closes the whole box in one press
            // instead of only hiding the keyboard; returning true consumes it.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isShown()) {
                CloseEditBox();
                return true;
            }
            return super.dispatchKeyEventPreIme(event);
        }

        public InnerEditBox(Context context) {
            super(context);
            // Replaces the default EditText background with a ColorDrawable whose alpha byte is
            // zero.
            setBackgroundDrawable(new ColorDrawable(0x0000C3D2));
        }
    }
}
