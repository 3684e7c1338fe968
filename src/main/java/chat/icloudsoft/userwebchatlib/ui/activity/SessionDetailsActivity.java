package chat.icloudsoft.userwebchatlib.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.callback.MessCallBack;
import chat.icloudsoft.userwebchatlib.utils.MessageNotifyUtils;

/**
 * The online-chat session: who it is for (service number, customer id, nickname from the
 * extras) and the messages the chat service sends while it is open.
 */
public class SessionDetailsActivity extends Activity {
    private TextView messagesTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_details);
        ((TextView) findViewById(R.id.session_details_info)).setText(
                "客服号：" + nonNull(getIntent().getStringExtra("hostNum"))
                        + "\n客户号：" + nonNull(getIntent().getStringExtra("custId"))
                        + "\n昵称：" + nonNull(getIntent().getStringExtra("imUserNick")));
        messagesTv = (TextView) findViewById(R.id.session_details_messages);
        findViewById(R.id.session_details_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MessageNotifyUtils.getMessCallBack(new MessCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                if (!isFinishing()) {
                    messagesTv.append(content + "\n");
                }
            }
        });
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
