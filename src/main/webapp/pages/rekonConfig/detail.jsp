<%@ include file="/pages/common/header.jsp" %>
<h2>Channel detail</h2>
<table border="1">
  <tr><th>Channel name</th><td><c:out value="${channel.channelName}"/></td></tr>
  <tr><th>Status</th><td><c:out value="${channel.channelStatus}"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${channel.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${channel.timestamp.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<h3>Recon processes</h3>
<table border="1">
  <tr><th>Process</th><th>Start</th><th>Form type</th><th>Actions (step, type, schedule, description)</th></tr>
  <c:forEach var="process" items="${channel.reconProcesses}">
  <tr>
    <td><c:out value="${process.reconProcess}"/></td>
    <td><c:out value="${process.startRecon}"/></td>
    <td><c:out value="${process.formType}"/></td>
    <td>
      <c:forEach var="ra" items="${process.reconActions}">
      <c:out value="${ra.reconStep}"/>, <c:out value="${ra.recontypeFk.name}"/>, <c:out value="${ra.scheduletypeFk.name}"/>, <c:out value="${ra.reconDesc}"/><br/>
      </c:forEach>
    </td>
  </tr>
  </c:forEach>
</table>
<p><a href="rekonConfig.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
