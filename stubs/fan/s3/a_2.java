// Stand-in for Fast Android Networking's JSONArrayRequestListener: not served by any registry here.
package s3;

import org.json.JSONArray;

public interface a_2 {
    void onResponse(JSONArray response);

    void onError(q3.a_2 anError);
}
