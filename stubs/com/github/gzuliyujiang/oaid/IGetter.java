// Stand-in for the Android_CN_OAID library's IGetter (com.github.gzuliyujiang.oaid), called members only.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
