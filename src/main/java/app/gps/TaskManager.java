/*
 * Keeps one process-wide manager holding a LinkedHashMap of tasks keyed by bg.b() and an engine
 * from oo0o0Oo_2. addTask builds an OooO0o_2 for a new key, or reuses an existing one, and passes
 * the stored task to engine.OooO0O0. pauseTask, removeTask and stopAll call a() or b() on tasks
 * and drop them from the map. destroy stops everything, shuts the engine and clears the singleton.
 * Map changes are guarded by synchronizing on the map itself.
 */
package app.gps;

import android.content.Context;

import com.amap.api.col._3l.OooO0o_2;
import com.amap.api.col._3l.bg;
import com.amap.api.col._3l.bx;
import com.amap.api.col._3l.fi;
import com.amap.api.col._3l.je;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 任务管理者，包含任务引擎和任务集合。
 */
public final class TaskManager {

    public static TaskManager getInstance() {
        return TaskManager.getOrCreate();
    }

    /**
     * Synchronized so concurrent first calls create only one instance. If an instance survives
     * with a null engine, a new engine is fetched with OooOO0, while the constructor uses OooOO0O.
     */
    public static synchronized TaskManager getOrCreate() {
        try {
            if (instance == null) {
                instance = new TaskManager();
            } else {
                if (instance.engine == null) {
                    instance.engine = com.amap.api.col._3l.oo0o0Oo_2.OooOO0();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return instance;
    }

    public static void release() {
        instance = null;
    }
    public static TaskManager instance;

    public LinkedHashMap<String, je> tasks;
    public com.amap.api.col._3l.oo0o0Oo_2 engine;
    public boolean ready;

    public TaskManager() {
        this.tasks = new LinkedHashMap<>();
        this.ready = true;
        try {
            if (this.engine == null) {
                this.engine = com.amap.api.col._3l.oo0o0Oo_2.OooOO0O();
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The task gets a() and is then removed, so a later addTask with the same key builds a new
     * task rather than reusing this one.
     */
    public void pauseTask(bg bgVar) {
        synchronized (this.tasks) {
            OooO0o_2 task = (OooO0o_2) this.tasks.get(bgVar.b());
            if (task == null) {
                return;
            }

            task.a();
            this.tasks.remove(bgVar.b());
        }
    }

    /**
     * A key already in the map keeps its existing task, and that task is handed to the engine
     * again; the engine call runs outside the lock. The application context is passed so the task
     * does not hold a shorter-lived context such as an Activity.
     */
    public void addTask(bg bgVar, Context context) throws fi {

        je stored;
        synchronized (this.tasks) {
            if (!this.tasks.containsKey(bgVar.b())) {

                OooO0o_2 task = new OooO0o_2((bx) bgVar, context.getApplicationContext(), (byte) 0);

                this.tasks.put(bgVar.b(), task);
            }
            stored = this.tasks.get(bgVar.b());
        }

        this.engine.OooO0O0(stored);
    }

    /**
     * Order matters here. Tasks are stopped before the engine shuts down through OooO0oO, and
     * release clears the singleton so the next getInstance builds a new manager with a fresh
     * engine.
     */
    public void destroy() {
        this.stopAll();
        this.engine.OooO0oO();
        this.engine = null;
        release();
    }



    /**
     * Same as pauseTask, except the task gets b() instead of a().
     */
    public void removeTask(bg bgVar) {
        OooO0o_2 task = (OooO0o_2)this.tasks.get(bgVar.b());
        if(task != null) {
            synchronized (this.tasks) {
                task.b();
                this.tasks.remove(bgVar.b());
            }
        }
    }

    public void stopAll() {
        synchronized (this.tasks) {
            if (this.tasks.size() <= 0) {
                return;
            }

            Iterator<Map.Entry<String, je>> iterator = this.tasks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, je> entry = iterator.next();
                entry.getKey();
                // The cast holds because addTask is the only method here that puts into the map,
                // and it always stores an OooO0o_2.
                OooO0o_2 task = (OooO0o_2) entry.getValue();
                task.a();
            }

            this.tasks.clear();
        }

    }
}
