/*
 * Generates long IDs by packing the milliseconds since a fixed epoch, a datacenter id, a worker id
 * and a per-millisecond sequence into one value. nextId is synchronized, so callers sharing an
 * instance update lastTimestamp and sequence consistently. It throws if the clock goes backwards,
 * and spins into the next millisecond when the sequence wraps.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

public class IdWorker{

    /**
     *  机器id所占的位数
     */
    private long workerBits = 7L;

    /**
     *  数据标识id所占的位数
     */
    private long datacenterBits = 5L;

    /**
     *  序列在id中占的位数
     */
    private long sequenceBits = 10L;

    /**
     *  工作机器ID(0~127)
     */
    private long workerId;

    /**
     *  数据中心ID(0~31)
     */
    private long datacenterId;

    /**
     *  毫秒内序列(0~1023)
     */
    private long sequence;

    /**
     *  上次生成ID的时间截
     */
    private long lastTimestamp = -1L;

    /**
     *  机器ID向左移10位
     */
    private long workerShift = sequenceBits;

    /**
     *  数据标识id向左移17位(10+7)
     */
    private long datacenterShift = sequenceBits + workerBits;

    /**
     *  时间截向左移22位(5+7+10)
     */
    private long timestampShift = sequenceBits + workerBits + datacenterBits;

    /**
     *  生成序列的掩码，这里为1023 (0b1111111111=0x3ff=1023)
     */
    private long sequenceMask = -1L ^ (-1L << sequenceBits);
    /**
     * 开始时间截
     */
    private long epoch = 1624348225278L;

    /**
     * Both ids are fixed for the lifetime of the instance and are shifted to bit 10 (worker) and
     * bit 17 (datacenter) of every ID.
     */
    public IdWorker(long datacenterId, long workerId) {
        this.datacenterId = datacenterId;
        this.workerId = workerId;
    }

    /**
     * 阻塞到下一个毫秒，直到获得新的时间戳
     */
    private long waitUntilNextMillis(long lastTimestamp) {
        // Busy-waits without sleeping, polling the clock until it moves past lastTimestamp.
        long timestamp = System.currentTimeMillis();
        while (lastTimestamp >= timestamp) {
            timestamp = System.currentTimeMillis();
        }
        return timestamp;
    }

    /**
     * 下一个ID生成算法
     */
    public synchronized long nextId() {
        // Example: with timestamp − epoch = 5, datacenterId 1, workerId 2 and sequence 3, the
        // result is 5<<22 | 1<<17 | 2<<10 | 3 = 20971520 + 131072 + 2048 + 3 = 21104643.
        long timestamp = System.currentTimeMillis();

        // 时钟回拨
        if (timestamp < lastTimestamp) {
            throw new RuntimeException("时间小于上次获取id时间");
        }

        // 如果上次生成时间和当前时间相同,在同一毫秒内
        if (lastTimestamp == timestamp) {
            // sequence自增，和sequenceMask相与一下，去掉高位
            sequence = (sequence + 1) & sequenceMask;
            // 判断是否溢出,也就是每毫秒内超过1024，当为1024时，与sequenceMask相与，sequence就等于0
            if (sequence == 0) {
                // 自旋等待到下一毫秒
                timestamp = waitUntilNextMillis(timestamp);
            }
        } else {
            // 如果和上次生成时间不同,重置sequence，就是下一毫秒开始，sequence计数重新从0开始累加,
            // 最后一位取时间戳的最低位
            sequence = timestamp & 1L;
        }

        // This is stored after any spin-wait, so the next call compares against the millisecond
        // actually used.
        lastTimestamp = timestamp;

        // 移位并通过或运算拼到一起组成64位的ID
        return ((timestamp - epoch) << timestampShift) |
                (datacenterId << datacenterShift) |
                (workerId << workerShift) |
                sequence;
    }
}
