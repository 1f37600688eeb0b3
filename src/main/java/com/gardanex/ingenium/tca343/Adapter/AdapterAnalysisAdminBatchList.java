package com.gardanex.ingenium.tca343.Adapter;

/** Batch list of the admin's analysis; FragmentAnalysisAdmin only declares a field of this type. */
public class AdapterAnalysisAdminBatchList {
}
