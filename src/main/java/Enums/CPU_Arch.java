/*
 * Two constants distinguish 32-bit from 64-bit processor architectures.
 */
package Enums;

/**
 * Allowed values for CPU architecture specification.
 * 
 */
public enum CPU_Arch {
    arch_32, arch_64
}
