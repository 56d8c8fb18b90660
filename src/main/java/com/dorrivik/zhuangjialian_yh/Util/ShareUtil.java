package com.dorrivik.zhuangjialian_yh.Util;

import android.app.Activity;

import com.dorrivik.zhuangjialian_yh.App;
import com.dorrivik.zhuangjialian_yh.R;
import com.dorrivik.zhuangjialian_yh.bean.LoginEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

/**
 * 功能：友盟分享（链接、标题、描述）和微信/QQ 第三方登录
 */
public class ShareUtil {

    /** Shared pages of a goods, a service post and a shop, on the base-URL setting; the id is appended. */
    public static final String shareCommUrl = App.getInstance().getString(R.string.base_url) + "home/Assembly/goods.html?id=";
    public static final String shareServiceUrl = App.getInstance().getString(R.string.base_url) + "home/Assembly/service.html?id=";
    public static final String shareShopUrl = App.getInstance().getString(R.string.base_url) + "home/Assembly/shop.html?id=";

    private static ShareUtil instance;

    public static synchronized ShareUtil getInstance() {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    /** Shares the link under the title. */
    public void share(Activity activity, String url, UMShareListener listener, String title) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        new ShareAction(activity).withMedia(web).setCallback(listener).open();
    }

    /** Shares a goods, shop or service link with its title and text; the share board takes no image. */
    public void shareGoodShop(Activity activity, String title, String desc, String imageUrl, String url) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(desc);
        new ShareAction(activity).withMedia(web).open();
    }

    /** Signs in with the platform and answers its identity as a LoginEntity. */
    public void Login(Activity activity, SHARE_MEDIA platform, final ShareCallBack callBack) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                LoginEntity entity = new LoginEntity();
                entity.setThirdUid(data.get("uid"));
                entity.setNickName(data.get("name"));
                entity.setIcon(data.get("iconurl"));
                callBack.onSuccess(entity);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                callBack.onError(t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                callBack.onError("已取消登录");
            }
        });
    }

    public interface ShareCallBack {
        void onSuccess(LoginEntity loginEntity);

        void onError(String error);
    }
}
