package com.gardanex.ingenium.tca343.Adapter;

/** Named by ActivityShowHomework as a field only; the result screen lays its questions out itself. */
public class AdapterShowHomeworkTestQuestions {
}
