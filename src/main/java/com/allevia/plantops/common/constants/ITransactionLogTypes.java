package com.allevia.plantops.common.constants;

/**
 * The logging levels of transactions.
 */
public interface ITransactionLogTypes
{
    int _NONE = 0;
    int _SUMMARY = 1;
    int _DETAIL = 2;
}
