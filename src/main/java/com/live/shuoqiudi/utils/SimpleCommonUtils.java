package com.live.shuoqiudi.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.live.shuoqiudi.utils.keyboard.Constants;
import com.live.shuoqiudi.utils.keyboard.emoji.EmojiBean;
import com.live.shuoqiudi.utils.keyboard.interfaces.EmoticonClickListener;

/** The chat's emoticons: the panel's adapter (text emoji and a delete key), deleting before the cursor, showing a message. */
public class SimpleCommonUtils {
    private static final String[] EMOJI = {"😀", "😂", "😍", "😎", "😭", "😡", "👍", "👎", "👏", "🙏", "💪", "🔥", "⚽", "🏀", "🎉", "❤"};

    public static ListAdapter getCommonAdapter(Context context, EmoticonClickListener listener) {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return EMOJI.length + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < EMOJI.length ? new EmojiBean(EMOJI[position]) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(22);
                tv.setPadding(0, 16, 0, 16);
                boolean del = position == EMOJI.length;
                tv.setText(del ? "⌫" : EMOJI[position]);
                tv.setOnClickListener(v -> listener.onEmoticonClick(getItem(position), Constants.EMOTICON_CLICK_TEXT, del));
                return tv;
            }
        };
    }

    /** The delete key: removes the character (or emoji) before the cursor. */
    public static void delClick(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL));
    }

    /** Shows a message with its emoticons: they are text emoji, which the text view draws as they are. */
    public static void spannableEmoticonFilter(TextView textView, String content) {
        textView.setText(content);
    }
}
