package com.hcl.onetest.common.error.feign;

/**
 * A component whose configuration can be frozen: once frozen, it refuses changes.
 *
 * @param <T> The type of the component
 */
public interface FreezableConfiguration<T>
{
    T freezeConfiguration();

    boolean isConfigurationFrozen();

    /**
     * Setters call this before changing anything, so a frozen component throws instead.
     */
    default void assertConfigurationNotFrozen()
    {
        if (isConfigurationFrozen())
        {
            throw new IllegalStateException("Cannot configure component after it has been frozen");
        }
    }
}
