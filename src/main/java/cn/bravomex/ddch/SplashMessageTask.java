/*
 * Sends WelcomeActivity's handler an empty message whose code is targetPage, read when the task
 * runs.
 */
package cn.bravomex.ddch;

class SplashMessageTask implements Runnable {
    final WelcomeActivity owner;

    SplashMessageTask(WelcomeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.handler.sendEmptyMessage(owner.targetPage);
    }
}
