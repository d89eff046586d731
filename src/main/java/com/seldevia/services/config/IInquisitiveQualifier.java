package com.seldevia.services.config;

import java.util.List;

/**
 * A qualifier that is told the values of its scope that the configuration holds.
 */
public interface IInquisitiveQualifier {
    /**
     * Called by the configuration service with the values of this qualifier's scope found in the
     * loaded configuration, after each load.
     *
     * @param scopeValues list of scope values being added
     */
    public void onAddScopeValues ( List<String> scopeValues );
}
