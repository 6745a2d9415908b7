package com.zaltavia.module_caipu;

/** The binding variable ids of the cookbook's layouts, as the data-binding compiler makes them. */
public class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
