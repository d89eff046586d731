/*
 * Turns a request's preferred version into a configuration scope value and walks scopes from a
 * fixed version to "latest" and then down through older supported versions. The older-version
 * chain comes from the children of application.supported_versions. It is stored in a static map
 * that all instances share, built lazily on first use. A config refresh discards the map, so the
 * next lookup rebuilds it from the refreshed configuration.
 */
package com.seldevia.services.config.qualifiers;

import com.seldevia.fc.client.DfService;
import com.seldevia.services.config.IConfigElement;
import com.seldevia.services.config.IConfigRefreshListener;
import com.seldevia.services.config.IConfigService;
import com.seldevia.services.config.IConfigServiceConsumer;
import com.seldevia.services.config.IContext;
import com.seldevia.services.config.IQualifier;
import com.seldevia.services.config.common.Context;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public final class VersionQualifier extends DfService
		implements IQualifier, IConfigRefreshListener, IConfigServiceConsumer {
	public static final String PREFERRED_VERSION = "preferredVersion";
	private static final String SUPPORTED_VERSIONS_CONFIG_PATH = "application.supported_versions";

	private static final String VERSION_ELEMENT = "version";

	private static Map<String, String> s_olderVersionMap = null;
	private static boolean s_fIsInitilizing = false;
	private static final String[] CONTEXT_NAMES = new String[] { PREFERRED_VERSION };

	public String[] getContextNames() {
		return CONTEXT_NAMES;
	}

	public String getScopeName() {
		return "version";
	}

	/**
	 * A missing, empty or "latest" preference gives "latest"; any other value is prefixed, so
	 * "2.0" gives "fixed_2.0".
	 */
	public String getScopeValue(IContext context) {
		String strContext = context.get(PREFERRED_VERSION);
		String strScopeValue = null;

		if ((strContext == null) || (strContext.length() <= 0) || (strContext.equals("latest"))) {
			strScopeValue = "latest";
		} else {
			strScopeValue = "fixed_" + strContext;
		}

		return strScopeValue;
	}

	/**
	 * Any "fixed_" value goes straight to "latest"; other values follow the map, and a version
	 * with no entry ends the chain with null. The argument must not be null.
	 */
	public String getParentScopeValue(String scopeValue) {
		if (scopeValue.startsWith("fixed_")) {
			return "latest";
		}
		return getOlderVersion(scopeValue);
	}

	public String[] getAliasScopeValues(String scopeValue) {
		return null;
	}

	public void setConfigService(IConfigService configService) {
		this.m_configService = configService;
	}

	private synchronized String getOlderVersion(String version) {
		// Holds the lock of onPostRefresh, so a refresh cannot null the map between check and use.
		// When initialization is already running on this thread (a config lookup re-entering the
		// qualifier), null ends the parent chain instead of recursing.
		if ((s_olderVersionMap == null) && (initVersionMap())) {
			return null;
		}
		return s_olderVersionMap.get(version);
	}

	/**
	 * Clears the map and drops the listener registration. initVersionMap adds the listener again
	 * only after a rebuild succeeds, so each built map has a single registration.
	 */
	public synchronized void onPostRefresh() {
		this.m_configService.removeRefreshListener(this);

		s_olderVersionMap = null;
	}

	/**
	 * Builds the map from each supported version to the next older one.
	 * Returns true if an initialization is already in progress.
	 */
	private synchronized boolean initVersionMap() {
		if (s_fIsInitilizing) {
			return true;
		}

		if (s_olderVersionMap == null) {
			s_fIsInitilizing = true;
			try {
				IConfigElement versionsElement = this.m_configService.getConfigLookup()
						.lookupElement(SUPPORTED_VERSIONS_CONFIG_PATH, new Context());

				if (versionsElement != null) {
					Iterator<IConfigElement> versionIterator = versionsElement.getChildElements(VERSION_ELEMENT);

					Map<String, String> versionMap = new Hashtable<String, String>();

					// Starting at "latest" makes the first listed version the parent of latest,
					// and each later entry the parent of the one before it. For listed versions
					// 3.0 then 2.0 the map is {latest→3.0, 3.0→2.0}, and 2.0 has no parent.
					String strOlder = "latest";
					while (versionIterator.hasNext()) {
						IConfigElement versionElement = versionIterator.next();
						String strEntry = versionElement.getValue();

						versionMap.put(strOlder, strEntry);

						strOlder = strEntry;
					}

					// An element with no version children leaves the map null, which leads to the
					// exception below.
					if (!versionMap.isEmpty()) {
						s_olderVersionMap = versionMap;

						this.m_configService.addRefreshListener(this);
					}

				}

				if (s_olderVersionMap == null) {
					throw new IllegalStateException(
							"Missing application.supported_versions or application.supported_versions.version element in app.xml");
				}

			} finally {
				// Resetting in finally means a failed lookup or the missing-config exception does
				// not block later attempts to build the map.
				s_fIsInitilizing = false;
			}

		}

		return false;
	}

	private IConfigService m_configService;
}
