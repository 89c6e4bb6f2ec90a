<%@ include file="/pages/common/header.jsp" %>
<%-- the working set of this page lives in the session under keys ending in the ts of the request --%>
<c:set var="t" value="${ts}"/>
<c:set var="channelKey" value="channel_${t}"/>
<c:set var="processKey" value="reconProcesses_${t}"/>
<c:set var="work" value="${sessionScope[channelKey]}"/>
<c:set var="current" value="${sessionScope[processKey]}"/>
<h2>Recon actions</h2>
<c:choose>
<c:when test="${empty work.channelPk}">
<form name="reconProcess" method="post" action="rekonConfig.do">
  <input type="hidden" name="action" value="search_channelProcess"/>
  <input type="hidden" name="ts" value="<c:out value='${t}'/>"/>
  <%-- the focus script names this field "reconProcess" --%>
  Channel <select name="channelFk" id="reconProcess">
    <c:forEach var="ch" items="${channelFkList}">
    <option value="<c:out value='${ch.channelPk}'/>"><c:out value="${ch.channelName}"/></option>
    </c:forEach>
  </select>
  <input type="submit" value="Show its processes"/>
</form>
</c:when>
<c:otherwise>
<p>Channel: <b><c:out value="${work.channelName}"/></b> (<a href="rekonConfig.do?action=create_reconAction&clear=true">another channel</a>)</p>
<table border="1">
  <tr><th>Process</th><th>Start</th><th>Actions</th><th></th></tr>
  <c:forEach var="p" items="${work.reconProcessesArr}" varStatus="s">
  <tr>
    <td><c:out value="${p.reconProcess}"/></td>
    <td><c:out value="${p.startRecon}"/></td>
    <td><c:out value="${p.reconActions.size()}"/></td>
    <td><a href="rekonConfig.do?action=edit_reconProcessAddReconAction&redirect=create_reconAction&sequence=${s.index}&ts=<c:out value='${t}'/>">Add actions</a></td>
  </tr>
  </c:forEach>
</table>
</c:otherwise>
</c:choose>
<c:if test="${not empty current.reconProcessPk}">
<%-- generateChannelReconProcessTree leaves the recon and schedule types in the request --%>
<c:import var="tree" url="/rekonConfig.do"><c:param name="action" value="generateChannelReconProcessTree"/><c:param name="channelFk" value="${current.channelFk}"/></c:import>
<h3>Actions of <c:out value="${current.reconProcess}"/></h3>
<table border="1">
  <tr><th>Step</th><th>Type</th><th>Schedule</th><th>Description</th></tr>
  <c:forEach var="ra" items="${current.reconActionsArr}">
  <tr>
    <td><c:out value="${ra.reconStep}"/></td>
    <td><c:forEach var="a" items="${reconTypeList}"><c:if test="${a.id == ra.recontypeFk.id}"><c:out value="${a.name}"/></c:if></c:forEach></td>
    <td><c:forEach var="a" items="${scheduleTypeList}"><c:if test="${a.id == ra.scheduletypeFk.id}"><c:out value="${a.name}"/></c:if></c:forEach></td>
    <td><c:out value="${ra.reconDesc}"/></td>
  </tr>
  </c:forEach>
</table>
<form name="reconAction" method="post" action="rekonConfig.do">
  <input type="hidden" name="action" value="add_reconAction"/>
  <input type="hidden" name="redirect" value="create_reconAction"/>
  <input type="hidden" name="ts" value="<c:out value='${t}'/>"/>
  <input type="hidden" name="channelFk" value="<c:out value='${current.channelFk}'/>"/>
  <input type="hidden" name="reconProcessFk" value="<c:out value='${current.reconProcessPk}'/>"/>
  Step <input type="text" name="reconStep" size="4"/>
  Type <select name="recontypeFk"><c:forEach var="a" items="${reconTypeList}"><option value="${a.id}"><c:out value="${a.name}"/></option></c:forEach></select>
  Schedule <select name="scheduletypeFk"><c:forEach var="a" items="${scheduleTypeList}"><option value="${a.id}"><c:out value="${a.name}"/></option></c:forEach></select>
  Description <input type="text" name="reconDesc" size="40"/>
  <input type="submit" value="Add"/>
</form>
<form name="reconActionSave" method="post" action="rekonConfig.do">
  <input type="hidden" name="action" value="create_reconProcess_ok"/>
  <input type="hidden" name="ts" value="<c:out value='${t}'/>"/>
  <input type="submit" value="Save"/> <a href="rekonConfig.do?action=list">Cancel</a>
</form>
</c:if>
<%@ include file="/pages/common/footer.jsp" %>
