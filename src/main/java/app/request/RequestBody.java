package app.request;

import java.util.List;

/**
 * The parameters of a request. prepare() readies them before sending; a body with parts is sent
 * as multipart, any other as form-urlencoded.
 */
public abstract class RequestBody {
    public abstract void prepare();

    public abstract List<?> getParts();
}
