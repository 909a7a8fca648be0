// Stand-in for EaseUI (com.hyphenate.easeui.widget), written from the app's calls: the input bar of
// R.layout.ease_fragment_chat (text box, send button, and a "+" that opens the extend menu with the image button).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;

/**
 * Only a text box and one image button are given; EaseUI's input menu also has voice recording, an
 * emoji panel and more extend menu items.
 */
public class EaseChatInputMenu extends LinearLayout {
    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onPickImage();
    }

    private ChatInputMenuListener listener;
    private EditText editText;
    private View extendMenuContainer;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText = findViewById(R.id.et_sendmessage);
        extendMenuContainer = findViewById(R.id.extend_menu_container);
        findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString().trim();
                if (!content.isEmpty() && listener != null) {
                    editText.setText("");
                    listener.onSendMessage(content);
                }
            }
        });
        findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                extendMenuContainer.setVisibility(extendMenuContainer.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        findViewById(R.id.btn_pick_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideExtendMenuContainer();
                if (listener != null) {
                    listener.onPickImage();
                }
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public void hideExtendMenuContainer() {
        if (extendMenuContainer != null) {
            extendMenuContainer.setVisibility(GONE);
        }
    }
}
