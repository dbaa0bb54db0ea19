package com.pelvaro.mdx.plugins;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The executor the MDX tasks share: one background thread, so the tasks run one after another. */
public final class MdxSerialTaskExecutor implements Executor {

    private static final MdxSerialTaskExecutor instance = new MdxSerialTaskExecutor();

    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "MdxSerialTaskExecutor");
        t.setDaemon(true);
        return t;
    });

    private MdxSerialTaskExecutor() {
    }

    public static MdxSerialTaskExecutor getInstance() {
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        thread.execute(command);
    }
}
