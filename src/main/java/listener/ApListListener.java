package listener;

import com.rallador.rec.netlib.result.APInfo;

import java.util.List;

/**
 * Replies of a device in AP mode.
 */
public interface ApListListener {
    void onApList(int result, List<APInfo> apList);

    void onResetToStaMode(int result);

    void onSetApSsid(int result);
}
