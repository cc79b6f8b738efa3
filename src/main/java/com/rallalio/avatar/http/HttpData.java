/*
 * Wraps the avatar service's POST endpoints on the shared OkhttpManager. The three list calls each
 * parse a response shaped {info:{data:[...]}} into a list of TypeEntity or DataEntity and hand it
 * to the caller's BaseHttpListener. A missing info or data yields an empty list, not an error. On
 * failure the message is toasted and then passed to the listener's error. upImage only logs its
 * outcome, and isOk reports success with an empty string without reading the body.
 */
package com.rallalio.avatar.http;

import static com.yc.basis.utils.DataUtils.getInt;
import static com.yc.basis.utils.DataUtils.getString;
import static com.yc.basis.utils.DataUtils.isNull;

import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.MyLog;
import com.yc.basis.utils.Toaster;
import com.rallalio.avatar.entity.DataEntity;
import com.rallalio.avatar.entity.TypeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpData {


    /**
     * 获取头像类型列表
     */
    public static void headClassList(BaseHttpListener httpListener) {
        // A fixed pid of 0 asks for the top-level categories; the overload below sends a chosen
        // pid and page instead.
        HttpBody body = new HttpBody();
        body.add("pid","0");
        OkhttpManager.getInstance().post(Url.headClassList,
                body.build(),
                new BaseCallbackString() {
                    @Override
                    public void success(String response) throws JSONException {

                        // A malformed body throws JSONException out of success before the listener
                        // is called.
                        JSONObject object = new JSONObject(response);

                        List<TypeEntity> entities = new ArrayList<>();

                        JSONObject info;

                        // isNull guards each level, so an absent or null info or data leaves the
                        // list empty, and the listener still gets success.
                        if (!isNull(object, "info")) {
                            info = object.getJSONObject("info");
                            if (!isNull(info, "data")) {
                                JSONArray array = info.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    // Each element becomes a TypeEntity from its id and name; for
                                    // example {"id":3,"name":"x"} gives type 3 and name "x".
                                    entities.add(new TypeEntity(getInt(jsonObject, "id"), getString(jsonObject, "name")));
                                }
                            }
                        }

                        // The listener receives the List<TypeEntity> as a plain Object, and
                        // callers must cast it.
                        httpListener.success(entities);
                    }

                    @Override
                    public void failure(String code, String msg) {
                        // The message is toasted here before it is forwarded, so a listener that
                        // also toasts it shows it twice.
                        Toaster.toast(msg);
                        httpListener.error(msg);
                    }
                });
    }

    /**
     * Same endpoint as the no-argument version, but pid is set to class_id and a page is added,
     * and each element becomes a DataEntity.
     */
    public static void headClassList(int class_id,int page,BaseHttpListener httpListener){
        HttpBody body = new HttpBody();
        body.add("pid",class_id);
        body.add("page",page);
        OkhttpManager.getInstance().post(Url.headClassList,
                body.build(),
                new BaseCallbackString() {
                    @Override
                    public void success(String response) throws JSONException {

                        JSONObject object = new JSONObject(response);

                        List<DataEntity> entities = new ArrayList<>();

                        JSONObject info;

                        if (!isNull(object, "info")) {
                            info = object.getJSONObject("info");
                            if (!isNull(info, "data")) {
                                JSONArray array = info.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    // photo takes "image"; downloadPhoto stays null for these
                                    // items.
                                    entities.add(new DataEntity(getInt(jsonObject, "id"), getString(jsonObject, "name"),getString(jsonObject, "image")));
                                }
                            }
                        }

                        // An empty list can mean either a page past the end or a response without
                        // info or data; the two cases are not told apart.
                        httpListener.success(entities);
                    }

                    @Override
                    public void failure(String code, String msg) {
                        Toaster.toast(msg);
                        httpListener.error(msg);
                    }
                });
    }

    /**
     * Fetches one page of detail items from a separate endpoint, and the key sent here is class_id
     * rather than pid.
     */
    public static void headVideoDetail(int class_id,int page,BaseHttpListener httpListener){
        HttpBody body = new HttpBody();
        body.add("class_id",class_id);
        body.add("page",page);
        OkhttpManager.getInstance().post(Url.headVideoDetail,
                body.build(),
                new BaseCallbackString() {
                    @Override
                    public void success(String response) throws JSONException {

                        JSONObject object = new JSONObject(response);

                        List<DataEntity> entities = new ArrayList<>();

                        JSONObject info;

                        if (!isNull(object, "info")) {
                            info = object.getJSONObject("info");
                            if (!isNull(info, "data")) {
                                JSONArray array = info.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    // Maps title to name, small_url to photo and url to
                                    // downloadPhoto, so these objects have all four fields filled.
                                    entities.add(new DataEntity(getInt(jsonObject, "id"), getString(jsonObject, "title"),getString(jsonObject, "small_url"),getString(jsonObject, "url")));
                                }
                            }
                        }

                        httpListener.success(entities);
                    }

                    @Override
                    public void failure(String code, String msg) {
                        Toaster.toast(msg);
                        httpListener.error(msg);
                    }
                });
    }

    /**
     * Upload with no listener: false is passed to post as an extra option, and the outcome is only
     * logged.
     */
    public static void upImage(String image){
        HttpBody body = new HttpBody();
        body.add("image",image);
        OkhttpManager.getInstance().post(Url.upload,
                body.build(),
                false,
                new BaseCallbackString() {
                    @Override
                    public void success(String response) throws JSONException {
                        MyLog.i("上传成功图片  "+response);
                    }

                    @Override
                    public void failure(String code, String msg) {
                        MyLog.e("上传图片失败  ");
                    }
                });
    }


    /**
     * 是否可以使用卡通脸
     */
    public static void isOk(BaseHttpListener listener){
        // Sends an empty body, and any response that reaches success counts as allowed.
        OkhttpManager.getInstance().post(Url.isOk,
                new HttpBody().build(),
                new BaseCallbackString() {
                    @Override
                    public void success(String response) throws JSONException {
                        listener.success("");
                    }

                    @Override
                    public void failure(String code, String msg) {
                        // Unlike the list calls this does not toast, so the caller decides how to
                        // show msg.
                        listener.error(msg);
                    }
                });
    }



}
