-- Seed data: only what the jobs need to start. Each statement is idempotent (MERGE by key).
-- app settings
MERGE INTO APP_SETTING (CODE, SETTING_VALUE, DESCRIPTION) KEY (CODE) VALUES ('WEB_SESSION_TIMEOUT', '540', 'Session timeout of the console in seconds');
-- roles: the ids are the realm's role names
MERGE INTO ROLE (ID, NAME, TYPE, STATUS) KEY (ID) VALUES ('mdwadmin', 'Middleware administrator', 'MIDDLEWARE', 'ACTIVE');
MERGE INTO ROLE (ID, NAME, TYPE, STATUS) KEY (ID) VALUES ('epaymentadmin', 'ePayment administrator', 'EPAYMENT', 'ACTIVE');
-- menu headings (path ./) and screens
MERGE INTO PRIVILEGE (ID, NAME, TYPE, PATH, PARENT, PRIORITY, STATUS) KEY (ID) VALUES ('MW_CONFIG', 'Middleware configuration', 'MENU', './', NULL, 10, 'ACTIVE');
MERGE INTO PRIVILEGE (ID, NAME, TYPE, PATH, PARENT, PRIORITY, STATUS) KEY (ID) VALUES ('HOST', 'Host', 'MENU', 'host.do?action=list&clear=true', 'MW_CONFIG', 11, 'ACTIVE');
-- what each role may open
MERGE INTO ROLE_PRIVILEGE (ROLE_ID, PRIVILEGE_ID) KEY (ROLE_ID, PRIVILEGE_ID) VALUES ('mdwadmin', 'MW_CONFIG');
MERGE INTO ROLE_PRIVILEGE (ROLE_ID, PRIVILEGE_ID) KEY (ROLE_ID, PRIVILEGE_ID) VALUES ('mdwadmin', 'HOST');
