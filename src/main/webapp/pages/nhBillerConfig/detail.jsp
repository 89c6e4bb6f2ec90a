<%@ include file="/pages/common/header.jsp" %>
<h2>Biller configuration detail</h2>
<table border="1">
  <tr><th>Id</th><td><c:out value="${nhBillerConfig.id}"/></td></tr>
  <tr><th>Name</th><td><c:out value="${nhBillerConfig.name}"/></td></tr>
  <tr><th>Datasource provider</th><td><c:out value="${nhBillerConfig.datasourceProvider}"/></td></tr>
  <tr><th>Database host</th><td><c:out value="${nhBillerConfig.databaseHost}"/></td></tr>
  <tr><th>Database name</th><td><c:out value="${nhBillerConfig.databaseName}"/></td></tr>
  <tr><th>Database user</th><td><c:out value="${nhBillerConfig.databaseUser}"/></td></tr>
  <tr><th>Database port</th><td><c:out value="${nhBillerConfig.databasePort}"/></td></tr>
  <tr><th>DBMS</th><td><c:out value="${nhBillerConfig.dbms}"/></td></tr>
  <tr><th>Default schema</th><td><c:out value="${nhBillerConfig.defaultSchema}"/></td></tr>
  <tr><th>AS400 file</th><td><c:out value="${nhBillerConfig.AS400FILE}"/></td></tr>
  <tr><th>Synchronize type</th><td><c:out value="${nhBillerConfig.synchronizeType}"/></td></tr>
  <tr><th>Biller type</th><td><c:out value="${nhBillerConfig.billerType}"/></td></tr>
  <tr><th>Max bills</th><td><c:out value="${nhBillerConfig.maxTagihan}"/></td></tr>
  <tr><th>Status</th><td><c:out value="${nhBillerConfig_status}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${nhBillerConfig.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${nhBillerConfig.modifiedDate.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><a href="nhBillerConfig.do?action=edit_search&idNhBillerConfig=<c:out value='${nhBillerConfig.id} - ${nhBillerConfig.name}'/>">Edit</a>
  <c:forEach var="s" items="ACTIVE,INACTIVE"><c:if test="${s != nhBillerConfig_status}">| <a href="nhBillerConfig.do?action=update_status&id=<c:out value='${nhBillerConfig.id}'/>&status=${s}">Set ${s}</a></c:if></c:forEach>
  | <a href="nhBillerConfig.do?action=detail_logAc&name=<c:out value='${nhBillerConfig.id}'/>">Activity log</a>
  | <a href="nhBillerConfig.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
