/*
 * Shows the server notice in a NoticeDialog, at most once per code. A failed or refused reply is
 * skipped, and so is an empty code or one equal to the notice_id saved under sdk_config.
 */
package com.c3733.sdk.core.net;

import android.content.Context;
import android.text.TextUtils;

import com.c3733.sdk.core.account.ResultInfo;
import com.c3733.sdk.core.widget.NoticeDialog;
import com.c3733.sdk.utils.PreferenceHelper;

/**
 * Shows the notice ("a" its code, "b" its title, "c" its text) unless its code is the saved
 * notice_id, the last one shown.
 */
final class NoticeCallback extends ApiCallback {

  /**
   * Used both to read the saved notice_id and to build the dialog.
   */
  private final Context context;

  NoticeCallback(Context context) {
    this.context = context;
  }

  @Override
  public final void onFailure(int code, String msg) {
  }

  @Override
  public final void onSuccess(JsonResponse response) {
    if (!response.isSuccess()) {
      return;
    }
    ResultInfo notice = new ResultInfo();
    notice.code = response.getStringField("a");
    notice.message = response.getStringField("b");
    notice.data = response.getStringField("c");
    // With "12" saved, a reply carrying "12" is skipped and one carrying "13" is shown.
    if (TextUtils.isEmpty(notice.code)
        || notice.code.equals(PreferenceHelper.readString(context, "sdk_config", "notice_id"))) {
      return;
    }
    new NoticeDialog(context).setNotice(notice).show();
  }
}
