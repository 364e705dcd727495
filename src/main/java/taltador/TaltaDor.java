/*
 * Stores a tool-info entity under a fixed store name and key, and reads it back. When nothing is
 * stored, default tool data is loaded instead.
 */
package taltador;

import com.smart.scan.homepage.home.model.DefaultData;
import com.smart.scan.homepage.tool.bean.ToolInfoEntity;

import utils.KeyValueStore;

import app.home.HomeDataCache;

public class TaltaDor {

    public static void save(ToolInfoEntity entity) {
        // A null or invalid entity is dropped, so any stored value is kept.
        if (entity == null || !entity.valid()) {
            return;
        }

        KeyValueStore.putObject("tool", "key_tool_info", entity);
    }

    public static ToolInfoEntity load() {
        ToolInfoEntity entity = KeyValueStore.getObject("tool", "key_tool_info", ToolInfoEntity.class);
        if (entity == null) {
            entity = DefaultData.getInstance().loadDefaultTool();
        }
        // Feature groups are applied to both stored and default entities.
        HomeDataCache.applyToolFeatureGroups(entity);
        return entity;
    }

}
