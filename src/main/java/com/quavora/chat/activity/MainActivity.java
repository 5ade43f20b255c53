/*
 * Shows the logged-in user's conversations with title, latest text and unread count, reloads them
 * on every resume, and opens ChatActivity with the extras it reads. With no logged-in user it
 * starts LoginActivity for a result and closes itself unless login returns RESULT_OK. A
 * HomeFragment is added to the container only on first creation.
 */
package com.quavora.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.quavora.chat.R;
import com.quavora.chat.activity.fragment.HomeFragment;

/**
 * 消息页：当前用户的会话列表，点击进入聊天；未登录时先去登录
 */
public class MainActivity extends AppCompatActivity {
    private static final int REQUEST_LOGIN = 1;
    private ArrayAdapter<Conversation> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) // 重建时 HomeFragment 由 FragmentManager 恢复
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, HomeFragment.newInstance("https://www.app-home.example:8080/home.ejs#/home")).commit();
        // Resource id 0 is passed because getView inflates the row itself.
        mAdapter = new ArrayAdapter<Conversation>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when given, else inflates a new one without attaching
                // it.
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_conversation, parent, false);
                Conversation conv = getItem(position);
                Message last = conv.getLatestMessage();
                ((TextView) view.findViewById(R.id.conv_item_title)).setText(conv.getTitle());
                ((TextView) view.findViewById(R.id.conv_item_last)).setText(last != null ? last.getText() : "");
                int unread = conv.getUnReadMsgCnt();
                ((TextView) view.findViewById(R.id.conv_item_unread)).setText(unread > 0 ? String.valueOf(unread) : "");
                return view;
            }
        };
        ListView list = (ListView) findViewById(R.id.conv_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openChat(mAdapter.getItem(position));
            }
        });
        // Without a logged-in user, login runs for a result; the list is refilled in onResume when
        // this screen returns to the front.
        if (JMessageClient.getMyInfo() == null) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing and then adding all replaces the list, so removed conversations and new unread
        // counts show after returning from a chat.
        mAdapter.clear();
        mAdapter.addAll(JMessageClient.getConversationList());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving login without success, including pressing back, closes this screen too.
        if (requestCode == REQUEST_LOGIN && resultCode != RESULT_OK) {
            finish();
        }
    }

    private void openChat(Conversation conv) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("conv_title", conv.getTitle());
        // Group conversations pass groupId; others pass the target user's name and app key,
        // matching the extras ChatActivity reads.
        if (conv.getType() == ConversationType.group) {
            intent.putExtra("groupId", ((GroupInfo) conv.getTargetInfo()).getGroupID());
        } else {
            intent.putExtra("targetId", ((UserInfo) conv.getTargetInfo()).getUserName());
            intent.putExtra("targetAppKey", conv.getTargetAppKey());
        }
        startActivity(intent);
    }
}
