package app.base.api.service;

import com.zaltavia.frame.api.Api;
import com.zaltavia.frame.api.dto.RespDTO;
import com.zaltavia.frame.api.http.RxAdapter;
import com.zaltavia.module_video.data.AwardRulesData;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The reading-reward calls of the recipe screens. The screens call the forms with plain values; those sign a
 * JSON body of the values (plus the common fields) and send it to the endpoints above them.
 */
public interface HomeService {
    @POST("task/newsBrowseReward")
    Observable<RespDTO<Object>> taskCallback(@Header("sign") String sign, @Body RequestBody body);

    @POST("task/getNewsBrowseRule")
    Observable<AwardRulesData> getAwardRules1(@Header("sign") String sign, @Body RequestBody body);

    /** Reports a finished reading round of task [position]; the reply is the server's message. */
    default Observable<String> taskCallback(int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("task_id", position);
        return Api.signedCall(params, this::taskCallback)
                .compose(RxAdapter.exceptionTransformer())
                .map(reply -> String.valueOf(reply.msg));
    }

    /** The reading-reward rules of the task named by [code], with the signed device parameters. */
    default Observable<AwardRulesData> getAwardRules1(String type, String timestamp, String udid, String oaid,
                                                      String v, String code, String sign, String power) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("timestamp", timestamp);
        params.put("UDID", udid);
        params.put("OAID", oaid);
        params.put("V", v);
        params.put("Code", code);
        params.put("Sign", sign);
        params.put("Power", power);
        return Api.signedCall(params, this::getAwardRules1);
    }
}
