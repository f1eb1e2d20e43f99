/*
 * Drives PhoneVerify's code countdown on a background thread, once a second while requesting stays
 * true. It reports phase 0 at start, 1 on each tick and 2 at the end through updateCountdown.
 */
package cn.bravomex.ddch;

class CountdownTask implements Runnable {
    final PhoneVerify owner;

    CountdownTask(PhoneVerify owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.requesting) {
            this.owner.updateCountdown(0);
        }
        // At zero the loop clears requesting, then still reports and sleeps once: a countdown of 3
        // shows 2, 1, 0, 0.
        while (this.owner.requesting) {
            if (this.owner.countdown > 0) {
                this.owner.countdown--;
            } else {
                this.owner.requesting = false;
            }
            this.owner.updateCountdown(1);
            try {
                Thread.sleep(1000l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.owner.updateCountdown(2);
    }
}
