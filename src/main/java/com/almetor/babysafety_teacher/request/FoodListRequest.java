/*
 * Lists recipes for the current user's school page by page from api_teacher_recipes_list2.do,
 * turning each JSON object into a Food. The constructors only set two true base flags and an
 * optional parse observer; neither starts the request.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.Food;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 食谱列表 */
public class FoodListRequest extends PageLoader<Food> {

    public FoodListRequest() {
        // No parse observer is registered, since parser is null.
        this(null);
    }

    public FoodListRequest(OnParseObserver<List<Food>> parser) {
        super(true, true);
        registerParserObserver(parser);
    }

    @Override
    protected void setNoPageParams(List<NameValueParams> params) {
        // schoolid is the only non-page parameter and is read from AppManager when parameters are
        // built.
        params.add(new NameValueParams("schoolid", String.valueOf(AppManager.getInstance().getUser_2().getSchoolId())));
    }

    @Override
    protected Food parseBody(JSONObject jsonObject) throws JSONException {
        // Returns one Food per JSON object, while the parse observer is typed to receive a
        // List<Food>.
        return new Food(jsonObject);
    }

    @Override
    protected String getApi() {
        return "api_teacher_recipes_list2.do";
    }

}
