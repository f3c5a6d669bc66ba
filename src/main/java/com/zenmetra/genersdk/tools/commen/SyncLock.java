package com.zenmetra.genersdk.tools.commen;

import java.util.concurrent.locks.ReentrantLock;

/**
 * lock()/unlock()
 */
public class SyncLock extends ReentrantLock {
}
