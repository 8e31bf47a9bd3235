package com.lordafen.realcugan;

/** Stand-in for the maker's upscaler listener (not served by any registry): progress, failure code, output path. */
public interface RealCuganListener {

    void onPregress(int progress, String stage);

    void onFail(int code);

    void onSuccess(String path);
}
