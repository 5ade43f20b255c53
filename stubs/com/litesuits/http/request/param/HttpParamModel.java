// Stand-in for LiteHttp's param model (com.litesuits.http, not served): a request built from one
// sends the model's fields as its params.
package com.litesuits.http.request.param;

public interface HttpParamModel {
}
