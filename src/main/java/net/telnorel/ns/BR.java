package net.telnorel.ns;

/**
 * The binding variable ids, as the data binding compiler would generate them; the numbers match
 * AppDataBinderMapper's BR lookup.
 */
public class BR {
    public static final int _all = 0;

    public static final int article = 1;

    public static final int change = 2;

    public static final int data = 3;

    public static final int history = 4;

    public static final int viewModel = 5;
}
