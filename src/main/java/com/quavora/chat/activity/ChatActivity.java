/*
 * Opens one conversation from the intent extras: a nonzero groupId selects a group chat, otherwise
 * targetId and targetAppKey select a single chat, reusing an existing conversation or creating
 * one. The list shows every stored message as "user: text", and send adds a line only after the IM
 * server confirms.
 */
package com.quavora.chat.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.quavora.chat.R;
import com.quavora.chat.utils.HandleResponseCode;

/**
 * 聊天页：extras 给出单聊的 targetId + targetAppKey，或群聊的 groupId；conv_title 为标题
 */
public class ChatActivity extends AppCompatActivity {
    private Conversation mConv;
    private ArrayAdapter<String> mAdapter;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        long groupId = getIntent().getLongExtra("groupId", 0);
        // groupId 0 is the extra's default, so it also means no group was passed.
        if (groupId != 0) {
            mConv = JMessageClient.getGroupConversation(groupId);
            if (mConv == null) mConv = Conversation.createGroupConversation(groupId);
        } else {
            String targetId = getIntent().getStringExtra("targetId");
            String targetAppKey = getIntent().getStringExtra("targetAppKey");
            mConv = JMessageClient.getSingleConversation(targetId, targetAppKey);
            if (mConv == null) mConv = Conversation.createSingleConversation(targetId, targetAppKey);
        }
        // If creation also returns null, the activity closes before touching any views.
        if (mConv == null) { // 对方用户或群不存在
            finish();
            return;
        }
        // Opening the chat marks its messages read.
        mConv.resetUnreadCount();
        String title = getIntent().getStringExtra("conv_title");
        ((TextView) findViewById(R.id.chat_title)).setText(title != null ? title : mConv.getTitle());
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (Message msg : mConv.getAllMessage()) {
            mAdapter.add(line(msg));
        }
        ((ListView) findViewById(R.id.chat_list)).setAdapter(mAdapter);
        mInput = (EditText) findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private String line(Message msg) {
        return msg.getFromUser().getUserName() + ": " + msg.getText();
    }

    private void send() {
        String text = mInput.getText().toString();
        // Whitespace-only input is ignored, but non-empty text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        final Message msg = mConv.createSendTextMessage(text);
        JMessageClient.sendMessage(msg, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                // On success the message joins the list and the input clears; on failure the text
                // stays for a retry, and the error code goes to HandleResponseCode.
                if (responseCode == 0) {
                    mAdapter.add(line(msg));
                    mInput.setText("");
                } else {
                    HandleResponseCode.onHandle(ChatActivity.this, responseCode, false);
                }
            }
        });
    }
}
