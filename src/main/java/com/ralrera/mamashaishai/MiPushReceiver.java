package com.ralrera.mamashaishai;

import android.content.Context;

import com.ralrera.mamashaishai.util.FileUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米推送：保存注册结果 push_mi_reg_id
 */
public class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> arguments = message.getCommandArguments();
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand()) && arguments.size() > 0) {
            FileUtil.saveString(context, "push_mi_reg_id", arguments.get(0));
        }
    }
}
