package com.gardanex.ingenium.tca343.Adapter;

/** Batch list of the teacher's analysis; FragmentAnalysisTeacher only declares a field of this type. */
public class AdapterAnalysisBatchList {
}
